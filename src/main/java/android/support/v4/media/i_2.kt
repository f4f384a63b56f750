/*
 * Serves several unrelated roles from one class, picked by the constructor used, with the two
 * untyped fields n and o holding whatever that role needs. The roles are: billing event logging
 * into a transport sink that is set up for the "proto" encoding; backend factory lookup from
 * service metadata, with classes created by reflection; sending Messenger messages; forwarding
 * Flow collection through a wrapper; and building an object in get() from two stored providers.
 * Every method casts n or o without checking, so calling a method meant for a different role
 * throws at the cast. The only lazy state is the backend name map, which is built on the first
 * lookup and kept in o.
 */
package android.support.v4.media

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import app.core.SwitchableTask
import com.android.billingclient.api.b0_2
import com.android.billingclient.api.d0_2
import com.dordezo.commons.ApiRequest
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import com.google.android.gms.internal.play_billing.f5
import com.google.android.gms.internal.play_billing.g5
import com.google.android.gms.internal.play_billing.j5
import com.google.android.gms.internal.play_billing.k5
import com.google.android.gms.internal.play_billing.p1_2
import com.google.android.gms.internal.play_billing.p4
import com.google.android.gms.internal.play_billing.r4
import com.google.android.gms.internal.play_billing.v4
import com.google.android.gms.internal.play_billing.z4
import f1.p_2
import j.r_2
import java.lang.reflect.InvocationTargetException
import java.util.Collections
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * One class backs several unrelated variants, chosen by kind. What n and o hold depends on the
 * constructor used: kind 2 holds the config and a log sink, kind 3 holds a list and a result, and
 * kind 5 holds a Context and a lazily built backend map.
 */
class i_2 : b0_2, l.b_2, Flow<Any?> {
    // Selects which variant get() builds
    @JvmField val kind : Int
    /**
     * Read as the billing config by the log overloads, the Context by backendFactory, the
     * Messenger by send, the upstream Flow by collect, and a provider or c holder by get.
     */
    @JvmField var n : Any? = null
    /**
     * Holds the log sink, the cached backend map (null until the first lookup), the p_2 argument
     * for collect's wrapper, or the second value for get.
     */
    @JvmField var o : Any? = null


    constructor(kind : Int, first : Any?, second : Any?) {
        this.kind = kind
        this.n = first
        this.o = second
    }

    /**
     * n and o stay null here, and because they are public fields only outside code can fill them;
     * until then the methods that cast them throw.
     */
    constructor(kind : Int) {
        this.kind = kind
    }


    /**
     * Parameters come in the reverse order of storage: the list goes into n and the result into o.
     */
    constructor(result : com.android.billingclient.api.f_2, list : ArrayList<*>) {
        this.kind = 3
        this.n = list
        this.o = result
    }


    constructor(context: Context, config: z4) {
        this.kind = 2
        val logSink = d0_2()
        // Any failure in this block, including the unsupported-encoding throw below, is caught and
        // only sets m on the sink, so the constructor itself does not fail and the sink's n is
        // left unassigned.
        try {
            r_2.b(context)
            val factory = r_2.a().c(h.a_2.e)
            val encoding = g.b_2("proto")
            val transform = SwitchableTask(8)
            val set = factory.supportedEncodings as Set<*>
            // The sink gets its transport only when the factory lists the "proto" encoding among
            // those it supports.
            if (set.contains(encoding)) {
                logSink.n = ApiRequest(
                    factory.transportContext as j.j_2,
                    encoding,
                    transform,
                    factory.runtime as r_2
                )
            } else {
                throw IllegalArgumentException(
                    String.format(
                        "%s is not supported byt this factory. Supported encodings are: %s.", encoding, set
                    )
                )
            }
        } catch (e: Throwable) {
            logSink.m = true
        }
        this.o = logSink
        this.n = config
    }


    constructor(context: Context) {
        this.kind = 5
        this.n = context
    }


    /**
     * Creates a new factory instance on every call; only the name-to-class map is cached, not the
     * instances.
     */
    fun backendFactory(name : String): CctBackendFactory? {
        val map: Map<*, *>?
        if (this.o == null) {
            var bundle: Bundle? = null
            try {
                val packageManager = (this.n as Context).packageManager
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.")
                } else {
                    val serviceInfo : ServiceInfo? = packageManager.getServiceInfo(
                        ComponentName(this.n as Context, TransportBackendDiscovery::class.java),
                            PackageManager.GET_META_DATA
                    )
                    if (serviceInfo == null) {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.")
                    } else {
                        bundle = serviceInfo.metaData
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w("BackendRegistry", "Application info not found.")
            }
            if (bundle == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.")
                map = Collections.EMPTY_MAP
            } else {
                // Each String entry whose key starts with "backend:" maps every trimmed, non-empty
                // comma-separated name to the key minus that 8-character prefix; for example key
                // "backend:x.Factory" with value "a, b," gives a→x.Factory and b→x.Factory. A name
                // that appears under two keys keeps the key the loop reaches last.
                val hashMap = HashMap<String, String>()
                for (key : String in bundle.keySet()) {
                    val obj: Any? = bundle[key]
                    if (obj is String && key.startsWith("backend:")) {
                        val split = obj.split(",")
                        for (c in split) {
                            val trim = c.trim()
                            if (!trim.isEmpty()) {
                                hashMap[trim] = key.substring(8)
                            }
                        }
                    }
                }
                map = hashMap
            }
            this.o = map
        }
        // A name that is not in the map returns null without logging anything.
        val className = (this.o as Map<*, *>)[name] as String?
        return if (className == null) {
            null
        } else try {
            // Needs a no-argument constructor; each listed reflection failure below is logged
            // under BackendRegistry and turned into a null result.
            Class.forName(className).asSubclass(CctBackendFactory::class.java)
                .getDeclaredConstructor().newInstance()
        } catch (e: ClassNotFoundException) {
            Log.w("BackendRegistry", "Class " + className + " is not found.", e)
            null
        } catch (e: IllegalAccessException) {
            Log.w("BackendRegistry", "Could not instantiate " + className + ".", e)
            null
        } catch (e: InstantiationException) {
            Log.w("BackendRegistry", "Could not instantiate " + className + ".", e)
            null
        } catch (e: NoSuchMethodException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e)
            null
        } catch (e: InvocationTargetException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e)
            null
        }
    }


    @Throws(RemoteException::class)
    fun send(what: Int, bundle: Bundle?, messenger: Messenger?) {
        // Message.obtain takes a message from the shared pool; arg1 is set to 1 on every send, and
        // a RemoteException from the target Messenger reaches the caller.
        val message = Message.obtain()
        message.what = what
        message.arg1 = 1
        message.data = bundle
        message.replyTo = messenger
        (this.n as Messenger).send(message)
    }


    /**
     * Wraps the entry in a g5 record stamped with the config in n and passes it to the sink in o;
     * a null entry is dropped before anything is built, and any Throwable is logged under
     * BillingLogger instead of reaching the caller.
     */
    fun log(entry: p4?) {
        if (entry == null) {
            return
        }
        try {
            val builder: f5 = g5.t()
            builder.e(this.n as z4)
            builder.d()
            g5.n(builder.n, entry)

            val sink = (this.o as d0_2)
            sink.c(builder.b() as g5)
        } catch (th: Throwable) {
            p1_2.g("BillingLogger", "Unable to log.", th)
        }
    }


    /**
     * A new ObjectRef is made for each collection, so state held by the r1.g_2 wrapper is not
     * shared between collectors; n is the upstream flow.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        val ref = kotlin.jvm.internal.Ref.ObjectRef<Any?>()
        (this.n as Flow<Any?>).collect(r1.g_2(ref, collector, this.o as p_2))
    }

    /**
     * Same steps as the p4 overload, except that the entry is set through g5.o.
     */
    fun log(entry: r4?) {

        if (entry == null) {
            return
        }
        try {
            val builder: f5 = g5.t()
            builder.e(this.n as z4)
            builder.d()
            g5.o(builder.n, entry)
            (this.o as d0_2).c(builder.b() as g5)
        } catch (th: Throwable) {
            p1_2.g("BillingLogger", "Unable to log.", th)
        }
    }


    /**
     * Unlike the other log overloads, there is no null check here. The entry goes straight into
     * the builder, still inside the catch-all.
     */
    fun log(entry: v4) {
        try {
            val builder: f5 = g5.t()
            builder.e(this.n as z4)
            builder.d()
            g5.p(builder.n, entry)
            val record = builder.b() as g5
            val sink = (this.o as d0_2)
            sink.c(record)
        } catch (th: Throwable) {
            p1_2.g("BillingLogger", "Unable to log.", th)
        }
    }


    /**
     * Here the sink cast happens before the builder is made, but both are inside the try, so a
     * wrong o is still caught and logged; the entry goes through g5.r.
     */
    fun log(entry: j5) {
        try {
            val sink = (this.o as d0_2)
            val builder: f5 = g5.t()

            builder.e(this.n as z4)
            builder.d()
            g5.r(builder.n, entry)
            sink.c((builder.b() as g5))
        } catch (th: Throwable) {
            p1_2.g("BillingLogger", "Unable to log.", th)
        }
    }


    /**
     * Null-checked like the p4 overload; the entry is set through g5.s.
     */
    fun log(entry: k5?) {
        if (entry == null) {
            return
        }
        try {
            val builder: f5 = g5.t()
            builder.e(this.n as z4)
            builder.d()
            g5.s(builder.n, entry)
            (this.o as d0_2).c((builder.b()) as g5)
        } catch (th: Throwable) {
            p1_2.g("BillingLogger", "Unable to log.", th)
        }
    }

    override fun get(): Any? {

        // Only kind 6 takes this branch, and it needs both fields to be c holders: the Context
        // comes from n's payload and an ApiRequest from o.
        when(kind){
            6 -> {
                val context = ((this.n as c).payload) as Context
                val backendName = (this.o as c).get() as ApiRequest

                return k.e_2(context, backendName)
            }
        }
        // All other kinds fall through to here, and n and o must then be s0.a_2 providers or the
        // casts throw; n is resolved now, while o is passed on unresolved.
        val seconds = SwitchableTask(21)
        val nanos = SwitchableTask(20)

        val newInstance = (this.n as s0.a_2).get()
        val nameSource = this.o as s0.a_2

        return q.i_2(seconds, nanos, q.a_2.f, newInstance as q.k_2, nameSource)


    }
}
