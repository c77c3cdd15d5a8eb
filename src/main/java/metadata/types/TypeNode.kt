/*
 * Holds a type's flags, classifier, arguments and optional outer, abbreviated and extension data,
 * plus one new TypeParameterNode for each registry instance at construction.
 */
package metadata.types

import registry.TypeParameterRegistry
import typeparams.TypeParameterNode
import util.MathUtils

class TypeNode(var flags: Int) {

    lateinit var classifier: MathUtils

    var outerType: TypeNode? = null
    var abbreviatedType: TypeNode? = null
    var extensions: TypeExtensions? = null

    val arguments: MutableList<MathUtils> = ArrayList(0)

    // One node for each registered instance
    val typeParameters: List<TypeParameterNode> = TypeParameterRegistry.instances()
        .map { TypeParameterNode() }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class check keeps subclass instances from ever being equal to a TypeNode.
        if (other?.javaClass != TypeNode::class.java) return false
        other as TypeNode
        return flags == other.flags
            && classifier == other.classifier
            && arguments == other.arguments
            && abbreviatedType == other.abbreviatedType
            && outerType == other.outerType
            && extensions == other.extensions
            && typeParameters == other.typeParameters
    }

    /**
     * Uses only flags, classifier and arguments, a subset of what equals compares, so equal nodes
     * still hash alike. Reading an unset classifier throws.
     */
    override fun hashCode(): Int =
        ((flags * 31 + classifier.hashCode()) * 31) + arguments.hashCode()
}
