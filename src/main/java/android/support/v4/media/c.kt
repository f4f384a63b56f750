/*
 * Holds one payload whose meaning depends on a kind number: a database helper for card, notice and
 * widget records, a Context or nested instance for the transport runtime wiring, a producer or
 * collector block for flows, a ValueStateImpl, a billing manager, an activity or an app-set
 * client. Most methods cast payload to the type they need, so calling a method on an instance of
 * the wrong kind throws ClassCastException. The database methods share the one instance made by
 * init and create DAOs lazily on the helper. buildRuntimeComponent nests kind 9 and kind 8
 * instances as providers, and collect, get and toString switch on kind.
 */
package android.support.v4.media

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import channels.ProducingCoroutine
import channels.ProducingScope
import com.android.billingclient.api.c0_2
import com.dordezo.commons.BillingManager
import com.dordezo.commons.CompositeFactory
import com.dordezo.commons.PurchaseCallback
import com.dordezo.commons.PurchaseRestorer
import com.dordezo.commons.ProductDetailsListener
import com.dordezo.commons.ProviderBundle
import com.dordezo.commons.ServiceHandler
import com.dordezo.models.Avisos
import com.dordezo.models.Tarjetas
import com.dordezo.models.TarjetasAvisos
import com.dordezo.rapipass.HomeActivity
import com.dordezo.rapipass.R
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.internal.play_billing.e0_2
import com.google.android.gms.internal.play_billing.p1_2
import com.google.android.gms.internal.play_billing.s0_2
import app.database.DatabaseHelper
import flows.ValueState
import flows.ValueStateImpl
import flowsupport.CheckedCollector
import flowsupport.ScopedCollectBlock
import inject.CachedProvider
import inject.ProviderFactory
import schema.NameFactory
import scheduling.UploaderSources
import scopes.ScopedCoroutine
import shared.IndexedFactory
import shared.UndispatchedStart
import support.AppSetClient
import support.TimeoutAction
import transport.DefaultModule
import transport.RuntimeComponent
import uploader.InitializerFactory

import java.sql.SQLException
import java.util.Date

import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Multi-purpose component selected by [kind]: database access (5), context factories (8, 9),
 * callback-based flow (11) and read-only state (12).
 */
class c : Continuation<Any?, Any?>, ServiceHandler, ProviderFactory, Flow<Any?>, ValueState, PurchaseCallback {

    /**
     * Kind tag fixed at construction; collect, get and toString branch on it, and each kind
     * expects a different type in payload.
     */
    @JvmField
    val kind: Int

    /**
     * Untyped value whose type each method assumes by casting; init assigns it after construction,
     * which is why it is mutable.
     */
    @JvmField
    var payload: Any? = null

    /**
     * Leaves payload null, so it must be assigned before any method that casts it.
     */
    constructor(kind: Int) {
        this.kind = kind
    }

    constructor(value: Any?, kind: Int) {
        this.kind = kind
        payload = value
    }

    /**
     * Always kind 11; the block is stored here and run later by runProducer.
     */
    constructor(block: suspend ProducingScope.() -> Unit) {
        kind = 11
        val overflow = BufferOverflow.SUSPEND
        payload = block
    }

    /** Builds the transport runtime component from the context held in [payload]. */
    fun buildRuntimeComponent(): RuntimeComponent {
        // A null payload throws IllegalStateException naming Context; anything other than a Context
        // fails the cast instead.
        val context = payload as Context?
            ?: throw IllegalStateException(Context::class.java.canonicalName + " must be set")
        // Fields are filled in dependency order: each later source reads fields set just before
        // it, e.g. nameSource must exist before storeSource is built from it.
        val component = RuntimeComponent()
        component.executorSource = CachedProvider.of(DefaultModule.instance)
        // The kind 9 wrapper's get() hands back the context itself, and the kind 8 wrapper's get()
        // builds a CompositeFactory from that context.
        val contextSource = android.support.v4.media.c(context, 9)
        component.contextSource = contextSource
        val contextFactory = android.support.v4.media.c(contextSource, 8)
        component.registrySource = CachedProvider.of(i_2(6, contextSource, contextFactory))
        val contextSourceRef = component.contextSource
        // The same context source feeds both NameFactory variants, tagged 1 here and 0 on the next
        // helper source.
        component.nameSource = NameFactory(contextSourceRef, 1)
        val helperSource = CachedProvider.of(NameFactory(contextSourceRef, 0))
        val nameSource = component.nameSource
        val storeSource = CachedProvider.of(i_2(7, nameSource, helperSource))
        // This one store source also fills the guard and health roles below and two slots of the
        // bundle.
        component.storeSource = storeSource
        val clockFactory = IndexedFactory(19)
        val currentContextSource = component.contextSource
        val scheduler = CompositeFactory(currentContextSource, storeSource, clockFactory, 7)
        val executorSource = component.executorSource
        val registrySource = component.registrySource
        val bundle = ProviderBundle(executorSource, registrySource, scheduler, storeSource, storeSource)
        // Uploader sources receive the same context, registry, store, scheduler and executor
        // objects as the bundle.
        val uploaderSources = UploaderSources()
        uploaderSources.contextSource = currentContextSource
        uploaderSources.registrySource = registrySource
        uploaderSources.storeSource = storeSource
        uploaderSources.schedulerSource = scheduler
        uploaderSources.executorSource = executorSource
        uploaderSources.guardSource = storeSource
        uploaderSources.healthSource = storeSource
        val initializer = InitializerFactory(executorSource, storeSource, scheduler, storeSource)
        // Only this final source combines bundle, uploader sources and initializer; the component
        // is returned with every field set.
        component.runtimeSource = CachedProvider.of(CompositeFactory(bundle, uploaderSources, initializer, 5))
        return component
    }

    /** Runs the producer block and requires it to have closed the channel. */
    suspend fun runProducer(scope: ProducingScope) {
        (payload as suspend ProducingScope.() -> Unit).invoke(scope)
        // The check runs only after the block returns normally; if the block throws, that
        // exception propagates and the check is skipped.
        if (!(scope as ProducingCoroutine).channel.closedForSend()) throw IllegalStateException(
            """'awaitClose { yourCallbackOrListener.cancel() }' should be used in the end of callbackFlow block.
Otherwise, a callback/listener may leak in case of external cancellation.
See callbackFlow API documentation for the details."""
        )
    }

    /**
     * Linear scan over every row from getTarjetasAvisos(), matching both card id and aviso id; if
     * the read fails, getTarjetasAvisos() yields an empty list and this returns false.
     */
    fun existsTarjetaAviso(avisos: TarjetasAvisos): Boolean {
        for (existingAviso in getTarjetasAvisos()) {
            if (existingAviso.idTarjeta.equals(avisos.idTarjeta)
                && existingAviso.idAviso == avisos.idAviso
            ) return true
        }
        return false
    }

    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (kind) {
            // Kind 11 starts the block without dispatch inside a scoped coroutine; if it finishes
            // without suspending, Unit is returned at once, otherwise COROUTINE_SUSPENDED makes
            // the caller wait for resumption.
            11 -> suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
                val block = ScopedCollectBlock(collector, this, null)
                val scope = ScopedCoroutine(continuation, continuation.context)
                val result = UndispatchedStart.startOrReturn(scope, scope, block)
                if (result !== COROUTINE_SUSPENDED) Unit else result
            }
            // Kind 12 hands collection to the wrapped state.
            12 -> (payload as ValueStateImpl).collect(collector)
            else -> {
                // Any other kind treats payload as a suspend block run against a checked wrapper
                // built from the collector and this coroutine's context.
                val safeCollector = CheckedCollector(collector, coroutineContext)
                try {
                    (payload as suspend FlowCollector<Any?>.() -> Unit).invoke(safeCollector)
                } finally {
                    // Sits in finally so the wrapper is released even when the block or the
                    // downstream collector throws.
                    safeCollector.releaseIntercepted()
                }
            }
        }
    }

    /** Whether a widget is registered for the card. */
    fun hasWidget(idTarjeta: String?): Boolean {
        // Returns true when at least one widget row has this card id.
        val widgetDao = (payload as DatabaseHelper).widgets()
        val empty: Boolean
        try {
            empty = widgetDao.queryBuilder().where()
                .eq("ID_TARJETAS", idTarjeta)
                .query()
                .isEmpty()
        } catch (e: SQLException) {
            // A query failure is reported as present, so callers get true rather than an error.
            return true
        }
        return !empty
    }

    /**
     * Returns every row, creating the DAO and storing it on the helper on first call; a failure
     * prints the trace and yields an empty list.
     */
    fun getTarjetasAvisos(): List<TarjetasAvisos> {
        val fallback = ArrayList<TarjetasAvisos>()
        try {
            val helper = payload as DatabaseHelper
            if (helper.tarjetasAvisosDao == null) {
                helper.tarjetasAvisosDao = helper.getDao(TarjetasAvisos::class.java)
            }
            return helper.tarjetasAvisosDao.queryForAll()
        } catch (e: SQLException) {
            e.printStackTrace()
            return fallback
        }
    }

    /**
     * Sorted descending on favorito; unlike getTarjetasAvisos(), a failure here returns null rather
     * than an empty list.
     */
    fun getTarjetas(): List<Tarjetas>? {
        try {
            // Obtener usando rápiquery
            val helper = payload as DatabaseHelper
            // The DAO is created once and kept on the helper for later calls.
            if (helper.tarjetasDao == null) {
                helper.tarjetasDao = helper.getDao(Tarjetas::class.java)
            }
            return helper.tarjetasDao.queryBuilder()
                .orderBy("favorito", false)
                .query()
        } catch (e: SQLException) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * True when a row matches both card id and type, e.g. the same id with another type gives
     * false; a query error counts as existing.
     */
    fun existsTarjeta(tipo: Int, idTarjeta: String?): Boolean {
        val tarjetaDao = (payload as DatabaseHelper).tarjetas()
        val size: Int
        try {
            size = tarjetaDao.queryBuilder().where()
                .eq("ID_TARJETAS", idTarjeta)
                .and()
                .eq("TIPO", tipo)
                .query()
                .size
        } catch (e: SQLException) {
            // Asumir que existe si hay error para evitar sobreescribir
            return true
        }
        return size > 0
    }

    /**
     * Only kind 8 builds something; every other kind returns payload unchanged.
     */
    override fun get(): Any? {
        return when (kind) {
            8 -> {
                // Kind 8 expects payload to be another instance whose own payload is a Context, as
                // wired in buildRuntimeComponent.
                val context = (payload as c).payload as Context
                val first = IndexedFactory(21)
                val second = IndexedFactory(20)
                CompositeFactory(context, first, second, 6)
            }
            else -> payload
        }
    }

    /**
     * Only valid for kind 12, where payload holds a ValueStateImpl.
     */
    override val value: Any?
        get() = (payload as ValueStateImpl).value

    /**
     * Returns the widget id of the first row for the card, or -1 when there is none.
     */
    fun getWidgetId(idTarjeta: String?): Int {
        val widgetDao = (payload as DatabaseHelper).widgets()
        try {
            // hasWidget returns true on a query error, so this branch is also entered then; an
            // error in the query below is caught and -1 returned.
            if (hasWidget(idTarjeta)) {
                return widgetDao.queryBuilder().where()
                    .eq("ID_TARJETAS", idTarjeta)
                    .query()[0]
                    .idWidget
            }
        } catch (e: SQLException) {
            // Ignore
        }
        return -1
    }

    /**
     * Ordering ID_AVISO descending with a limit of one row yields the highest id; null on no rows
     * or on error.
     */
    fun getLastAviso(): Avisos? {
        val avisoDao = (payload as DatabaseHelper).avisos()
        try {
            // Obtener el último aviso usando rápiquery
            val latestAvisos = avisoDao.queryBuilder()
                .orderBy("ID_AVISO", false)
                .limit(1L)
                .query()
            if (latestAvisos.isEmpty()) {
                return null
            }
            return latestAvisos[0]
        } catch (e: SQLException) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Selects cards whose AVISO column equals 1; a query error yields an empty list without
     * logging.
     */
    fun getTarjetasConAviso(): List<Tarjetas> {
        val tarjetaDao = (payload as DatabaseHelper).tarjetas()
        val fallback = ArrayList<Tarjetas>()
        try {
            return tarjetaDao.queryBuilder()
                .where()
                .eq("AVISO", 1)
                .query()
        } catch (e: SQLException) {
            return fallback
        }
    }

    /**
     * Existence is checked by card id and type, while the row to copy from is loaded by the
     * primary key id.
     */
    fun saveTarjeta(tarjeta: Tarjetas) {
        val helper = payload as DatabaseHelper
        val tarjetaDao = helper.tarjetas()

        // Verificar si ya existe para preservar aviso si es el mismo ID
        val idTarjeta = tarjeta.idTarjeta
        if (existsTarjeta(tarjeta.tipo, idTarjeta)) {
            // If no row has that id, the update below still runs with the caller's own aviso and
            // favorito.
            val existing = tarjetaDao.queryForId(tarjeta.id)
            if (existing != null) {
                // Preserva el aviso existente
                tarjeta.aviso = existing.aviso
                tarjeta.favorito = existing.favorito
                Log.d(
                    "DatabaseManager",
                    "Preservando aviso=" + existing.aviso + " para tarjeta " + tarjeta.idTarjeta
                )
            }
            helper.tarjetas().update(tarjeta)
            return
        }
        // Reached only when no row matched both card id and type.
        tarjetaDao.create(tarjeta)
    }

    /** Handles the billing setup result and queries the in-app product details. */
    fun onBillingSetupFinished(billingResult: com.android.billingclient.api.f_2) {
        // payload must be the BillingManager.
        val billService = payload as BillingManager
        // A field a of 0 is taken as success; any other value only logs field b at the end.
        if (billingResult.a == 0) {
            Log.d("BillingService", "✅ Billing client conectado exitosamente")
            // Restored purchases are requested first, through PurchaseRestorer, before any product
            // query.
            billService.billingClient.queryPurchasesAsync(PurchaseRestorer(billService)::onPurchasesRestored)
            val products = ArrayList<com.android.billingclient.api.j_2>()
            // The list holds a single default-constructed product.
            products.add(com.android.billingclient.api.j_2())
            val params = com.android.billingclient.api.i_2()
            if (products.isEmpty()) {
                throw IllegalArgumentException("Product list cannot be empty.")
            }
            val typeSet = HashSet<String>()
            // Each product adds the same type string, so the set size stays 1 and the mixed-type
            // check passes.
            for (product in products) {
                typeSet.add("inapp")
            }
            if (typeSet.size > 1) {
                throw IllegalArgumentException("All products should be of the same product type.")
            }
            params.a = e0_2.l(products)
            if (params.a == null) {
                throw IllegalArgumentException("Product list must be set to a non empty list.")
            }
            val queryParams = com.android.billingclient.api.i_2()
            queryParams.a = params.a
            // A first details query is sent right away; the readiness checks below apply only to
            // the second request issued afterwards.
            billService.billingClient.e(queryParams, ProductDetailsListener(billService))
            if (!billService.billingClient.c()) {
                Log.w("BillingService", "⚠️ Billing client no está listo")
                return
            }
            val client = billService.billingClient
            val listener = ProductDetailsListener(billService)
            // When the client is not ready, the listener receives c0_2.k together with s0_2.q
            // instead of details.
            if (!client.c()) {
                val notReady = c0_2.k
                client.u(2, 9, notReady)
                listener.b(notReady, s0_2.q)
                return
            }
            if (TextUtils.isEmpty("inapp")) {
                p1_2.f("BillingClient", "Please provide a valid product type.")
                val invalidType = c0_2.f
                client.u(50, 9, invalidType)
                listener.b(invalidType, s0_2.q)
                return
            }
            // c.g runs the query with the 30000L argument and a TimeoutAction; a null return is
            // reported to the listener as client.h().
            if (com.android.billingclient.api.c.g(
                    com.android.billingclient.api.n(client, listener), 30000L,
                    TimeoutAction(1, client, listener), client.s(), client.k()
                ) == null
            ) {
                val failure = client.h()
                client.u(25, 9, failure)
                listener.b(failure, s0_2.q)
            }
            return
        }
        // A failed setup only logs; nothing is retried here.
        Log.e("BillingService", "❌ Error al conectar billing client: " + billingResult.b)
    }

    /**
     * payload must be the HomeActivity; Toast needs a Looper thread, so call this on the main
     * thread.
     */
    fun showPurchaseError(productId: String?) {
        val context = payload as HomeActivity
        Toast.makeText(
            context,
            context.getString(R.string.remove_ads_error),
            Toast.LENGTH_LONG
        ).show()
        Log.e("Billing", "Error en compra: $productId")
    }

    /** Describes the flow's buffer configuration. */
    fun describeBuffer(): String {
        val overflow = BufferOverflow.SUSPEND
        val props = ArrayList<String>(4)
        props.add("capacity=-2")
        // With simpleName c this yields "c[capacity=-2]"; the capacity text is fixed.
        return javaClass.simpleName + "[" + props.joinToString(", ") + "]"
    }

    /**
     * Errors are logged and swallowed, so callers cannot tell whether the update happened.
     */
    fun updateAviso(aviso: Avisos) {
        try {
            (payload as DatabaseHelper).avisos().update(aviso)
            Log.d(
                "DatabaseManager",
                "Aviso actualizado: ID=" + aviso.idAviso
            )
        } catch (e: SQLException) {
            Log.e("DatabaseManager", "Error al actualizar aviso", e)
        }
    }

    fun updateSaldo(
        idTarjeta: String?,
        tipo: Int,
        nuevoSaldo: String?,
        nuevaFecha: Date?
    ) {
        try {
            // Only the first row matching card id and type is changed; saldo and fecha are
            // replaced and other columns, including aviso, keep their stored values.
            val tarjetaDao = (payload as DatabaseHelper).tarjetas()
            val tarjetas = tarjetaDao.queryBuilder().where()
                .eq("ID_TARJETAS", idTarjeta)
                .and()
                .eq("TIPO", tipo)
                .query()
            if (!tarjetas.isEmpty()) {
                val tarjeta = tarjetas[0]
                tarjeta.saldo = nuevoSaldo
                tarjeta.fecha = nuevaFecha
                tarjetaDao.update(tarjeta)
                Log.d(
                    "DatabaseManager",
                    "Saldo actualizado para tarjeta " + idTarjeta + " (aviso=" + tarjeta.aviso + " preservado)"
                )
                return
            }
            // No match only warns; no row is created.
            Log.w("DatabaseManager", "No se encontró tarjeta " + idTarjeta + " tipo " + tipo)
        } catch (e: SQLException) {
            Log.e("DatabaseManager", "Error al actualizar saldo de tarjeta", e)
        }
    }

    /**
     * Successful or canceled tasks, and failures that are not ApiException, pass through
     * unchanged.
     */
    override fun then(task: Task<Any?>): Any? {
        val client = payload as AppSetClient
        var result = task
        if (!result.isSuccessful && !result.isCanceled) {
            val error = result.exception
            if (error is ApiException) {
                val statusCode = error.statusCode
                // Codes 43001, 43002, 43003 and 17 switch to the fallback request; 43000 and 15
                // become fixed error tasks; any other code returns the original failed task.
                if (statusCode != 43001 && statusCode != 43002 && statusCode != 43003 && statusCode != 17) {
                    if (statusCode == 43000) {
                        return Tasks.forException<Any?>(
                            Exception("Failed to get app set ID due to an internal error. Please try again later.")
                        )
                    }
                    if (statusCode == 15) {
                        return Tasks.forException<Any?>(
                            Exception("The operation to get app set ID timed out. Please try again later.")
                        )
                    }
                } else {
                    // Requests the ID through the client's fallback and returns that task in place
                    // of the failed one.
                    result = client.fallback.requestId()
                }
            }
        }
        return result
    }

    override fun toString(): String {
        return when (kind) {
            // Kind 11 prints the stored block and the buffer description, e.g. "block[...] ->
            // c[capacity=-2]".
            11 -> "block[" + payload + "] -> " + describeBuffer()
            else -> super.toString()
        }
    }

    companion object {
        /**
         * Shared manager, set by init.
         */
        @JvmField
        var instance: c? = null

        /** Creates the shared database manager on first use. */
        @JvmStatic
        fun init(context: Context) {
            // Only the first call with instance still null creates the manager; later calls ignore
            // their context.
            if (instance == null) {
                // Kind 5 marks the database manager; its payload is set only after the helper's
                // DAO fields are cleared.
                val manager = c(5)
                val helper = DatabaseHelper(context, "rapiquery.db", null, 4)
                // DAOs start null so getTarjetasAvisos() and getTarjetas() create them on first
                // use.
                helper.tarjetasDao = null
                helper.avisosDao = null
                helper.widgetsDao = null
                helper.tarjetasRuntimeDao = null
                helper.avisosRuntimeDao = null
                helper.widgetsRuntimeDao = null
                helper.tarjetasAvisosDao = null
                manager.payload = helper
                // Assigned last, after payload holds the helper.
                instance = manager
            }
        }
    }
}
