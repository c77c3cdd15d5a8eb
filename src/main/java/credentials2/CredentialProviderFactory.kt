/*
 * Builds loaders keyed by Int ids, opens raw resources as AssetFileDescriptor objects, and wraps a
 * few PackageManager lookups. With kind 2 the factory itself is handed to ResourceLoader as the
 * opener, so openResource and close act on the same descriptor. Any other kind, including the
 * default 0 from the one-argument constructor, asks the MultiModelLoaderFactory for an
 * Int-to-InputStream loader instead. findCredentialProvider reads provider class names from this
 * app's own service meta-data and creates them by reflection.
 */
package credentials2

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.AssetFileDescriptor
import android.content.res.Resources
import android.os.Binder
import android.os.Process
import android.util.Log
import androidx.credentials.CredentialProvider
import collection.CollectionUtils
import java.io.IOException
import java.io.InputStream
import device.DeviceUtils
import views.ViewUtils
import loaders.ModelLoader
import loaders.ModelLoaderFactory
import loaders.MultiModelLoaderFactory
import loaders.ResourceLoader
import loaders.ResourceOpener

class CredentialProviderFactory(
    private val context: Context,
    private val kind: Int
) : ModelLoaderFactory, ResourceOpener {

    constructor(context: Context) : this(context, 0)

    override fun build(factory: MultiModelLoaderFactory): ModelLoader<Int, Unit> {
        return when (kind) {
            2 -> {
                ResourceLoader(context, this)
            }

            else -> {
                // The key type is requested as its boxed class, java.lang.Integer, to match the
                // generic Int model type.
                val loader = factory.build(Int::class.javaObjectType, InputStream::class.java)
                ResourceLoader(context, loader)
            }
        }
    }

    /**
     * Takes flags first and package name second, the reverse of PackageManager.getApplicationInfo;
     * NameNotFoundException goes on to the caller.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getApplicationInfo2(
        fl: Int,
        packageName: String
    ): ApplicationInfo {
        val pm: PackageManager = context.getPackageManager()
        return pm.getApplicationInfo(packageName, fl)
    }

    override fun getResourceClass(): Class<*> {
        return AssetFileDescriptor::class.java
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getPackageInfo2(
        fl: Int,
        packageName: String
    ): PackageInfo {
        val pm: PackageManager = context.getPackageManager()
        return pm.getPackageInfo(packageName, fl)
    }

    /**
     * The theme argument is unused; the caller owns the returned descriptor and releases it
     * through close.
     */
    override fun openResource(model: Resources.Theme?, resources: Resources, resourceId: Int): Any {
        val fileDescriptor = resources.openRawResourceFd(resourceId)
        return fileDescriptor
    }

    /**
     * A caller with this process's own uid is judged by ViewUtils.isInstantApp on the local
     * context. Any other caller, on O and later, has its uid mapped to a package name for
     * PackageManager.isInstantApp. Below O, or when the uid has no name, the result is false.
     */
    fun isCallerTrusted(): Boolean {
        if (Binder.getCallingUid() == Process.myUid()) {
            return ViewUtils.isInstantApp(context)
        } else {
            if (DeviceUtils.isAtLeastO()) {
                val callingPackage: String? = context.getPackageManager()
                    .getNameForUid(Binder.getCallingUid())
                if (callingPackage != null) {
                    return context.getPackageManager()
                        .isInstantApp(callingPackage)
                }
            }
        }
        return false
    }

    fun findCredentialProvider(): CredentialProvider? {
        val PackageManager = context.getPackageManager()
        // 132 = GET_SERVICES | GET_META_DATA
        val packageInfo =
            PackageManager.getPackageInfo(context.getPackageName(), 132)
        val providerNames: MutableList<String> = ArrayList()
            val services = packageInfo.services
            if (services != null) {
                for (serviceInfo in services) {
                    val metaData = serviceInfo.metaData
                    if (metaData != null) {
                        val providerName =
                            metaData.getString("androidx.credentials.CREDENTIAL_PROVIDER_KEY")
                        if (providerName != null) {
                            providerNames.add(providerName)
                        }
                    }
                }
            }
        val classNames: List<String> = CollectionUtils.distinct(providerNames)
        if (classNames.isEmpty()) {
            return null
        }
        var result: CredentialProvider? = null
        for (s in classNames) {
            try {
                val b =
                    Class.forName(s).getConstructor(Context::class.java).newInstance(context)
                as CredentialProvider
                // Only providers that report themselves available count. Example: A available and
                // B unavailable gives A, while A and C both available gives null after the log
                // line.
                if (b.isAvailableOnDevice) {
                    if (result != null) {
                        Log.i(
                            "CredProviderFactory",
                            "Only one active OEM CredentialProvider allowed"
                        )
                        return null
                    } else {
                        result = b
                    }
                }
            } catch (e: Throwable) {
                // ignore, eg if the OEM provider is not found
            }
        }
        return result
    }

    /**
     * The cast expects an object from openResource; any other type throws ClassCastException.
     */
    @Throws(IOException::class)
    override fun close(resource: Any) {
        (resource as AssetFileDescriptor).close()
    }

}
