// Stand-in name for Kotlin's Function0 (R8 name ud.a_2); extends kotlin.jvm.functions.Function0 (through functions.Action and
// functions.ActionBlock, whose parameters the tree hands its values to) so the real library can call it.
package ud;

public interface a_2 extends functions.Action, functions.ActionBlock {
    Object c();

    @Override
    default Object invoke() { return c(); }

    @Override
    default Object call() { return c(); }

    @Override
    default Object get() { return c(); }
}
