/*
 * Home screen that lists the stored cards, asks a remote API for each card's balance, saves every
 * reply and refreshes any home-screen widget linked to that card. onCreate wires the views and
 * listeners in initInstance and then posts loadCards, which fills items and attaches a CardAdapter
 * that shares that same list. A card query goes from cardRequest to a HomeBalanceCallback bound to
 * one position and comes back through updateCard, so positions must keep indexing the same entries
 * until the reply arrives. A widget id in the launching intent switches the screen into widget
 * setup, where tapping a card links it to the widget and finishes with a result. The same activity
 * also runs ads, a one-time purchase that removes ads, a one-time alarm feature notice and a
 * launch counter for in-app review, and its public static methods hand private state to the
 * listener and callback classes built with it.
 */
package com.dordezo.rapipass;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.appset.ApiCallTask;
import billing.BillingParams;
import app.database.DatabaseHelper;
import com.android.billingclient.api.e_2;
import com.dordezo.commons.AdsManager;
import com.dordezo.commons.ApiRequest;
import com.dordezo.commons.BillingManager;
import com.dordezo.commons.CardAdapter;
import com.dordezo.commons.DialogClickListener;
import com.dordezo.commons.DialogUtils;
import com.dordezo.commons.PurchaseCallback;
import com.dordezo.commons.RemoveListener;
import com.dordezo.commons.ResponseCallback;
import com.dordezo.models.Tarjetas;
import com.dordezo.models.Tipos;
import com.dordezo.models.Widgets;
import com.dordezo.widget.AppWidgetCard;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class HomeActivity extends AppCompatActivity implements RemoveListener {

    /**
     * isFrgAdded is true while a card-type fragment is shown and is checked by
     * onSaveInstanceState; canExit is set false when a card-type fragment opens and true again
     * once it is removed.
     */
    boolean isFrgAdded = false, canExit = true;
    private Toolbar toolbar;
    private RecyclerView listCards;
    private RecyclerView.LayoutManager lManager;
    private LinearLayout abanner;

    private FloatingActionButton fabMain, fabMetro, fabPanapass;
    private LinearLayout containerMetro, containerPanapass;
    private Animation fabOpenAnim;
    private boolean isFabOpen = false;

    Fragment cfragment;
    private CardAdapter cardAdapter;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Static, so after the activity is recreated it points at the menu of the most recently
     * created instance.
     */
    static Menu menu;
    private MenuItem alarmMenuItem, moreMenuItem;
    /**
     * Read by onCreateOptionsMenu to show the more-options item; it is cleared in
     * disableHomeElements and set again in enableHomeElements.
     */
    private boolean isMenuVisible = true;
    /**
     * pendingAdAfterQuery is raised by every saved balance and consumed by
     * showPendingInterstitial; fromWidget is set in checkWidgetQuery and keeps the alarm notice
     * from showing.
     */
    private boolean pendingAdAfterQuery = false, fromWidget = false;
    /** Replies still awaited by the current pull-to-refresh. */
    int pendingRefreshes;

    /**
     * Zero, the value of AppWidgetManager.INVALID_APPWIDGET_ID, means the screen was not opened to
     * set up a widget; addWidgetFromView does nothing unless it is non-zero.
     */
    private int widgetId = 0;
    private FrameLayout frmBackground, frmTutorial;

    /**
     * The adapter holds this same list object, so the removals in onRemove are visible to it;
     * loadCards replaces the reference and builds a new adapter along with it.
     */
    List<Tarjetas> items = new ArrayList<>();
    private final AdsManager adsService = new AdsManager();
    private BillingManager billingService;
    /**
     * Assigned as the billing manager's callback at the end of onCreate; startRemoveAdsPurchase
     * casts that callback back to this class to report purchase errors.
     */
    private final PurchaseCallback purchaseListener = new android.support.v4.media.c(this, 4);

    /**
     * Key in the "config" preferences; it is written before the alarm notice is shown, so the
     * notice appears at most once per install.
     */
    private static final String PREF_FEATURE_ALARM_SHOWN = "feature_alarm_shown";

    private static final int LAUNCHES_UNTIL_PROMPT = 5;  // Primera vez: 5 aperturas
    private static final int LAUNCHES_BETWEEN_PROMPTS = 15;  // Siguientes: cada 15 aperturas

    /**
     * Order matters: the database copy runs first, installSplashScreen must come before
     * super.onCreate, and the layout must be set before initInstance looks up views. Ads and
     * billing are set up last, so billingService stays null until onCreate is almost done.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Context context = getApplicationContext();
        // Runs before super.onCreate. When the app's private files directory is writable,
        // rapiquery.db is copied there as saldoYa.db, from offset 0 for its full size. Any
        // exception is only printed and startup continues.
        try {
            File filesDir = context.getFilesDir();
            File data = Environment.getDataDirectory();

            if (filesDir != null && filesDir.canWrite()) {
                String currentDBPath = "//data//" + context.getPackageName()
                        + "//databases//" + "rapiquery.db";
                File currentDB = new File(data, currentDBPath);

                String backupDBPath = "saldoYa.db";
                File backupDB = new File(filesDir, backupDBPath);

                if (currentDB.exists()) {
                    try (FileChannel src = new FileInputStream(currentDB).getChannel();
                         FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                        // FileOutputStream truncates an existing saldoYa.db before the copy, so
                        // the backup holds only the current database and no tail of an older,
                        // longer one.
                        dst.transferFrom(src, 0, src.size());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        View home = findViewById(R.id.home);
        // The home view is padded by the system bar insets so its content is not drawn under the
        // status or navigation bars; the insets are returned unconsumed so child views still
        // receive them.
        ViewCompat.setOnApplyWindowInsetsListener(home, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            v.setBackgroundColor(getColor(R.color.colorPrimaryDark)); //// SUSITUTIR POR UN COLOR DE FONDO
            return insets;
        });

        // initInstance must run first because assign uses toolbar and lManager, which initInstance
        // sets; in the reverse order both would still be null.
        initInstance();
        assign();

        setupBackNavigation();
        // Every onCreate counts as a launch for the review prompt, so a recreated activity, for
        // example after rotation, adds to the count as well.
        showRating();

        // Inicializar sistema de anuncios (Banner + Intersticial)
        AdsManager.loadBanner(this, getString(R.string.admob_banner_id), R.id.abanner);
        // The activity and the ad unit id are set on adsService before loadInterstitial, which
        // runs next and reads both fields.
        adsService.activity = this;
        adsService.interstitialId = getString(R.string.admob_interstitial_id);
        adsService.loadInterstitial();

        // Inicializar servicio de facturación para compra única "Quitar Anuncios"
        BillingManager manager = new BillingManager();
        manager.activity = this;
        com.android.billingclient.api.b_2 clientBuilder = new com.android.billingclient.api.b_2(this);
        // Both builder fields are assigned just above the null checks that follow, and a client is
        // built only after both checks pass.
        clientBuilder.c = manager;
        clientBuilder.a = new BillingParams(5);
        if (clientBuilder.c == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        if (clientBuilder.a == null) {
            throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
        }
        com.android.billingclient.api.c billingClient;
        if (clientBuilder.c != null) {
            if (clientBuilder.a()) {
                billingClient = new com.android.billingclient.api.y(clientBuilder.a, this, clientBuilder.c);
            } else {
                billingClient = new com.android.billingclient.api.c(clientBuilder.a, this, clientBuilder.c);
            }
        } else {
            if (clientBuilder.a()) {
                billingClient = new com.android.billingclient.api.y(clientBuilder.a, this);
            } else {
                billingClient = new com.android.billingclient.api.c(clientBuilder.a, this);
            }
        }
        // The manager receives its client before the f call that follows, so anything reached
        // through that call can already use manager.billingClient.
        manager.billingClient = billingClient;
        billingClient.f(new android.support.v4.media.c(manager, 2));
        billingService = manager;
        // The callback is attached after billingService is set; showRemoveAdsDialog and
        // startRemoveAdsPurchase read billingService with no null check, which depends on this
        // assignment having run.
        manager.callback = purchaseListener;
    }

    private void assign() {
        // Runs after initInstance, so the toolbar found there becomes the action bar, and the
        // adapter attached later by loadCards uses the linear layout manager set on the next line.
        setSupportActionBar(toolbar);
        listCards.setLayoutManager(lManager);
    }

    private void initInstance() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        listCards = findViewById(R.id.rclHomeCard);
        frmBackground = findViewById(R.id.frm_background);
        frmTutorial = findViewById(R.id.frm_background_tutorial);

        toolbar.setTitle("");
        listCards.setHasFixedSize(true);
        // requireNonNull throws if the RecyclerView has no item animator; the remove animation
        // starts at 200 ms and onRemove lowers it to 150 ms for all later removals.
        Objects.requireNonNull(listCards.getItemAnimator()).setRemoveDuration(200);


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
                // widgetId is read here, before loadCards runs, because showFeatureAlarmDialog
                // checks it to skip the notice during widget setup.
                widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }
        }

        // A zero delay still defers loadCards to a later turn of the main looper, after onCreate
        // has returned and the layout manager, listeners and FAB views are set.
        new Handler().postDelayed(() -> loadCards(), 0);

        // Created after loadCards is posted but before assign runs, so the list has its layout
        // manager before the adapter is attached.
        lManager = new LinearLayoutManager(this);

        // FAB Menu
        abanner = (LinearLayout) findViewById(R.id.abanner);
        fabMain = (FloatingActionButton) findViewById(R.id.fab_main);
        fabMetro = (FloatingActionButton) findViewById(R.id.fab_metro);
        fabPanapass = (FloatingActionButton) findViewById(R.id.fab_panapass);
        containerMetro = (LinearLayout) findViewById(R.id.container_metro);
        containerPanapass = (LinearLayout) findViewById(R.id.container_panapass);
        // The same animation instance is started on both secondary FABs each time toggleFabMenu
        // opens the menu.
        fabOpenAnim = AnimationUtils.loadAnimation(this, R.anim.fab_open);

        // FAB Principal
        fabMain.setOnClickListener(new HomeClickListener(this, 0));

        // FAB Metro
        fabMetro.bringToFront();
        fabMetro.setOnClickListener(new HomeClickListener(this, 1));

        // FAB Panapass
        fabPanapass.setOnClickListener(new HomeClickListener(this, 2));

        listCards.addOnScrollListener(new HomeScrollListener(this));

        // Inicializar el SDK de anuncios (Banner + Intersticial)
        MobileAds.initialize(this, new AdsInitListener(0));

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        swipeLayout.setColorSchemeResources(R.color.colorAccent);
        // One request per card; the refresh spinner is stopped in updateCard only when the last
        // awaited reply arrives, or in messageThrows on any error.
        swipeLayout.setOnRefreshListener(new HomeRefreshListener(this));

        // Must follow the fabMain lookup above, because widget setup mode hides that button.
        initWidgetConfig();
    }

    /**
     * Runs only when the intent carries a valid widget id. It shows a persistent tutorial snackbar
     * until the stored tutorial_accept_widget flag is non-zero, hides the add button, and sets
     * RESULT_CANCELED so that leaving without choosing a card cancels the widget setup under the
     * app widget configure contract.
     */
    private void initWidgetConfig() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
                widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

                if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    // The preferences are handed to the snackbar's accept listener through
                    // config.payload.
                    android.support.v4.media.c config = new android.support.v4.media.c(3);
                    SharedPreferences prefs = getApplicationContext().getSharedPreferences("config", MODE_PRIVATE);
                    config.payload = prefs;
                    // A missing key reads as 0, so on a first widget setup the tutorial is shown.
                    if (prefs.getInt("tutorial_accept_widget", 0) == 0) {
                        Snackbar.make((CoordinatorLayout) findViewById(R.id.rootLayout), getString(R.string.widget_tutorial), Snackbar.LENGTH_INDEFINITE)
                                .setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorRed))
                                .setAction(getString(R.string.dialogbtnaccept), new TutorialAcceptClickListener(config))
                                .show();
                    }

                    fabMain.setVisibility(View.GONE);

                    setResult(RESULT_CANCELED);
                }
            }
        }
    }

    /**
     * Replaces items with a freshly loaded list and builds a new adapter, so views and positions
     * from before are discarded.
     */
    private void loadCards() {
        // init is called with the application context before instance is used to load the cards.
        android.support.v4.media.c.init(getApplicationContext());

        items = android.support.v4.media.c.instance.getTarjetas();
        // Done before the adapter exists: an empty list shows both empty-state frames, and a
        // non-empty one hides them.
        markBackground();

        // Verificar si la app se abrió desde un widget para consultar saldo automáticamente
        checkWidgetQuery();

        CardAdapter adapter = new CardAdapter();
        adapter.items = items;
        adapter.context = getApplicationContext();
        // A position reported by the adapter goes straight to updateCard, which saves the entry at
        // that index in items.
        adapter.listener = cardPosition -> {
            updateCard(cardPosition);
        };
        adapter.cardMenu = new HomeCardMenu(this);
        cardAdapter = adapter;
        adapter.clickListener = new HomeClickListener(this, 3);
        listCards.setAdapter(adapter);

        /** Aviso activacion de la alarma a la actualizacion*/
        showFeatureAlarmDialog();
    }

    /**
     * Verifica si la app se abrió desde un widget con la bandera FROM_WIDGET
     * y consulta automáticamente el saldo de la tarjeta asociada al widget
     */
    private void checkWidgetQuery() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean("FROM_WIDGET", false)) {
            fromWidget = true;
            Log.d("HomeActivity", "App abierta desde el widget - consultando saldo");

            String cardId = extras.getString("WIDGET_CARD_ID");
            if (cardId != null && !cardId.isEmpty()) {
                // Encontrar la posición de la tarjeta y consultar su saldo
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getId().equals(cardId)) {
                        Log.d("HomeActivity", "Consultando saldo de tarjeta en posición: " + i);
                        // Mostrar progreso y consultar saldo
                        DialogUtils.showProgress(this);
                        cardRequest(i);
                        break;
                    }
                }
            }
        }
    }

    /** Oculta los elementos de la vista principal al entrar en modo tarjeta */
    private void disableHomeElements() {
        listCards.setVisibility(View.GONE);
        fabMain.setVisibility(View.GONE);
        abanner.setVisibility(View.GONE);
        toolbar.setVisibility(View.GONE);
        frmBackground.setVisibility(View.GONE);
        frmTutorial.setVisibility(View.GONE);

        // The flag affects the next onCreateOptionsMenu; the two lines below hide the items at
        // once in case the menu is already inflated.
        isMenuVisible = false;

        if (alarmMenuItem != null) alarmMenuItem.setVisible(false);
        if (moreMenuItem != null) moreMenuItem.setVisible(false);
    }

    /** Restaura los elementos de la vista principal al salir del modo tarjeta */
    private void enableHomeElements() {
        listCards.setVisibility(View.VISIBLE);
        fabMain.setVisibility(View.VISIBLE);
        abanner.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.VISIBLE);

        // The action bar is set again and its title cleared when the home list returns.
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        DialogUtils.setStatusBarColor(this, R.color.colorPrimaryDark);

        isMenuVisible = true;
        // The empty-state frames are not shown directly here; markBackground shows them only when
        // items is empty.
        markBackground();
        // Rebuilds the menu so onCreateOptionsMenu applies the alarm and more-options visibility
        // again.
        invalidateOptionsMenu();
    }

    /**
     * toggleFabMenu flips isFabOpen, so this closes the menu only while it is open. tiposDao is
     * created on first use on the DatabaseHelper held in instance.payload and reused after that.
     */
    private void openMetroCards() {
        toggleFabMenu();
        canExit = false;
        DatabaseHelper helper = (DatabaseHelper) android.support.v4.media.c.instance.payload;
        if (helper.tiposDao == null) {
            helper.tiposDao = helper.getRuntimeExceptionDao(Tipos.class);
        }
        // fragmentCardPresentation reads getIdTipo from the result, so a Tipos row with id 1 must
        // exist.
        fragmentCardPresentation(true, helper.tiposDao.queryForId(1));
    }

    private void openPanapassCards() {
        toggleFabMenu();
        canExit = false;
        DatabaseHelper helper = (DatabaseHelper) android.support.v4.media.c.instance.payload;
        if (helper.tiposDao == null) {
            helper.tiposDao = helper.getRuntimeExceptionDao(Tipos.class);
        }
        // Same as openMetroCards, but it looks up the Tipos row with id 2, which must also exist.
        fragmentCardPresentation(true, helper.tiposDao.queryForId(2));
    }

    private void toggleFabMenu() {
        // Closing resets the rotation and hides both containers and FABs' clicks; opening rotates
        // the main FAB 45 degrees over 100 ms and then shows, enables and animates both secondary
        // FABs.
        if (isFabOpen) {
            // Cerrar menú
            fabMain.animate().rotation(0f).setDuration(100).start();
            containerMetro.setVisibility(View.GONE);
            containerPanapass.setVisibility(View.GONE);
            fabMetro.setClickable(false);
            fabPanapass.setClickable(false);
            isFabOpen = false;
        } else {
            // Abrir menú
            fabMain.animate().rotation(45f).setDuration(100).start();

            // MOSTRAR los containers
            containerMetro.setVisibility(View.VISIBLE);
            containerPanapass.setVisibility(View.VISIBLE);

            // Habilitar clicks
            containerMetro.setClickable(true);
            containerPanapass.setClickable(true);
            fabMetro.setClickable(true);
            fabPanapass.setClickable(true);

            // Mostrar y animar los FABs secundarios
            fabMetro.setVisibility(View.VISIBLE);
            fabPanapass.setVisibility(View.VISIBLE);

            fabMetro.startAnimation(fabOpenAnim);
            fabPanapass.startAnimation(fabOpenAnim);

            isFabOpen = true;
        }
    }

    /**
     * With state true, a CardFragment for the given type replaces the container and the home views
     * are hidden. With state false, tipo is not used and may be null, the fragment in the
     * container is removed, and canExit becomes true. The home views are not restored here;
     * callers use enableHomeElementsFor for that.
     */
    private void fragmentCardPresentation(boolean state, Tipos tipo) {
        isFrgAdded = state;
        if (state) {
            cfragment = CardFragment.instantiate(getApplicationContext(), CardFragment.class.getName());

            ((CardFragment) cfragment).setFragmentResponse(new HomeCardAdder(this));

            Bundle bundle = new Bundle();
            // The fragment receives only the numeric type id under "tipo", not the Tipos object.
            bundle.putInt("tipo", tipo.getIdTipo());
            cfragment.setArguments(bundle);

            FragmentManager cfragmentManager = getSupportFragmentManager();
            FragmentTransaction ctransaction = cfragmentManager.beginTransaction();
            ctransaction.setReorderingAllowed(true);
            ctransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            ctransaction.replace(R.id.containerFragment, cfragment);

            // The home views are hidden before the commit, which only schedules the transaction,
            // so the list is gone before the fragment appears.
            disableHomeElements();
            ctransaction.commit();
        } else {
            FragmentManager cfragmentManager = getSupportFragmentManager();
            FragmentTransaction ctransaction = cfragmentManager.beginTransaction();
            ctransaction.setReorderingAllowed(true);
            ctransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            // requireNonNull throws if the container holds no fragment, so this branch expects a
            // card fragment to be shown.
            ctransaction.remove(Objects.requireNonNull(cfragmentManager.findFragmentById(R.id.containerFragment)));
            ctransaction.commit();
            canExit = true;
        }
    }

    /**
     * The card at this position in items is copied field by field into a new Tarjetas before
     * being persisted.
     */
    private void updateCard(int position) {

        Tarjetas ctarjeta = new Tarjetas();
        ctarjeta.setId(items.get(position).getId());
        ctarjeta.setIdTarjeta(items.get(position).getIdTarjeta());
        ctarjeta.setNombre(items.get(position).getNombre());
        ctarjeta.setSaldo(items.get(position).getSaldo());
        ctarjeta.setTipo(items.get(position).getTipo());
        ctarjeta.setFecha(items.get(position).getFecha());
        ctarjeta.setFavorito(items.get(position).getFavorito());
        ctarjeta.setAviso(items.get(position).getAviso());

        // The copy, not the list entry, is what gets saved.
        android.support.v4.media.c.instance.saveTarjeta(ctarjeta);

        // Actualizar widget si está asociado a esta tarjeta
        int widgetIdForCard = android.support.v4.media.c.instance.getWidgetId(ctarjeta.getId());
        // Dismissed on every saved reply, whether the query came from a widget launch, a tap or a
        // refresh.
        DialogUtils.dismissProgress();

        if (widgetIdForCard != -1) {
            updateWidget(widgetIdForCard);
        }

        // Rebinds every row, not only the one at position.
        cardAdapter.notifyDataSetChanged();
        pendingAdAfterQuery = true;

        // Example: a refresh over three cards sets the counter to 3; the replies take it to 2,
        // then 1, then 0, and only the third stops the spinner and shows the pending ad. Using <=
        // 0 also ends a refresh when a reply arrives with the counter already at 0.
        if (swipeLayout.isRefreshing()) {
            if (--pendingRefreshes <= 0) {
                swipeLayout.setRefreshing(false);
                showPendingInterstitial();
            }
        }
    }

    /**
     * The callback writes the reply back with items.set at this position, so items must keep its
     * order until the reply arrives.
     */
    private void cardRequest(int position) {
        ApiRequest request = new ApiRequest();
        // The callback is created before the parameters, with the position fixed for this one
        // request.
        request.responseCallback = callback(position);

        HashMap<String, String> params = new HashMap<>();
        params.put("id", "0");
        // The card number and type are read from items now, so later changes to the list do not
        // alter a request that has already been built.
        params.put("tarjeta", items.get(position).getIdTarjeta());
        params.put("tipo", String.valueOf(items.get(position).getTipo()));

        // The call runs on the request's executor, not on the caller's thread; the reply reaches
        // this activity through the callback.
        request.executor.execute(new ApiCallTask(request, params, 5, false));
    }

    /** Actualiza todos los widgets activos cuando el usuario compra premium */
    private void updateAllWidgets() {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            ComponentName thisWidget = new ComponentName(this, AppWidgetCard.class);
            int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

            if (allWidgetIds != null && allWidgetIds.length > 0) {
                Log.d("HomeActivity", "✅ Actualizando " + allWidgetIds.length +
                        " widget(s) para habilitar funcionalidad premium");

                // Disparar actualización de widgets mediante broadcast
                Intent updateIntent = new Intent(this, AppWidgetCard.class);
                updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
                sendBroadcast(updateIntent);

                Log.d("HomeActivity", "✅ Widgets actualizados - Ahora pueden actualizar saldo al tocarlos");
            } else {
                Log.d("HomeActivity", "ℹ️ No hay widgets activos para actualizar");
            }
        } catch (Exception e) {
            Log.e("HomeActivity", "❌ Error al actualizar widgets", e);
        }
    }

    /** Actualiza el widget específico para reflejar los nuevos datos */
    private void updateWidget(int widgetId) {
        Intent updateIntent = new Intent(this, AppWidgetCard.class);
        updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId});
        sendBroadcast(updateIntent);
    }

    /** Añade la tarjeta al widget vinculado al crear el acceso directo en pantalla */
    private void addWidget(Tarjetas tarjeta) {
        if (!android.support.v4.media.c.instance.hasWidget(tarjeta.getId())) {
            Widgets widget = new Widgets();
            widget.setIdTarjeta(tarjeta.getId());
            widget.setIdWidget(widgetId);
            DatabaseHelper helper = (DatabaseHelper) android.support.v4.media.c.instance.payload;
            RuntimeExceptionDao<Widgets, Integer> widgetDao = helper.getWidgetDao();

            // The DAO's id is the widget id, so an existing row for this widget is overwritten to
            // point at the chosen card rather than duplicated.
            if (widgetDao.idExists(widget.getIdWidget())) {
                helper.getWidgetDao().update(widget);
            } else {
                widgetDao.create(widget);
            }

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(HomeActivity.this);
            AppWidgetCard.updateWidget(HomeActivity.this, appWidgetManager, widgetId);

            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.widget_exist), Toast.LENGTH_LONG).show();
        }
    }

    private void addWidgetFromView(View v) {
        // v must be a row currently bound in listCards, because its adapter position is used
        // directly as an index into items.
        if (widgetId != 0) {
            int position = listCards.getChildAdapterPosition(v);
            addWidget(items.get(position));
        }
    }

    /**
     * Stops the refresh spinner and shows the message; pendingRefreshes and the progress dialog
     * are left as they are.
     */
    private void messageThrows(String message){
        if(swipeLayout.isRefreshing()) swipeLayout.setRefreshing(false);
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    private void markBackground(){
        // Both frames are shown together when the list is empty and hidden together otherwise.
        if(!items.isEmpty()){
            frmBackground.setVisibility(View.GONE);
            frmTutorial.setVisibility(View.GONE);
        }else{
            frmBackground.setVisibility(View.VISIBLE);
            frmTutorial.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Position captured per request.
     */
    private ResponseCallback callback(int position){
        // Each call builds its own callback, so requests for different cards running at the same
        // time do not share a position.
        return new HomeBalanceCallback(this, position);
    }

    private void setupBackNavigation() {
        // Registered with this activity as lifecycle owner, so the dispatcher drops the callback
        // when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new HomeBackCallback(this));
    }

    // Entry points used by the listener, callback and billing classes.
    public static CardAdapter getCardAdapter(HomeActivity activity) {
        return activity.cardAdapter;
    }

    public static void updateWidgetFor(HomeActivity activity, int widgetId) {
        activity.updateWidget(widgetId);
    }

    /**
     * which is ignored; the dialog is only dismissed.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static FloatingActionButton getFabMain(HomeActivity activity) {
        return activity.fabMain;
    }

    public static LinearLayout getContainerMetro(HomeActivity activity) {
        return activity.containerMetro;
    }

    public static LinearLayout getContainerPanapass(HomeActivity activity) {
        return activity.containerPanapass;
    }

    public static void updateCardFor(HomeActivity activity, int position) {
        activity.updateCard(position);
    }

    public static void showMessageFor(HomeActivity activity, String message) {
        activity.messageThrows(message);
    }

    /**
     * Passes null for tipo, which the removal branch does not read.
     */
    public static void removeCardFragment(HomeActivity activity) {
        activity.fragmentCardPresentation(false, null);
    }

    public static void enableHomeElementsFor(HomeActivity activity) {
        activity.enableHomeElements();
    }

    public static void markBackgroundFor(HomeActivity activity) {
        activity.markBackground();
    }

    public static RecyclerView getListCards(HomeActivity activity) {
        return activity.listCards;
    }

    public static AdsManager getAdsService(HomeActivity activity) {
        return activity.adsService;
    }

    public static int getWidgetId(HomeActivity activity) {
        return activity.widgetId;
    }

    public static void selectCardForWidget(HomeActivity activity, Tarjetas tarjeta) {
        activity.addWidget(tarjeta);
    }

    public static void cardRequestFor(HomeActivity activity, int position) {
        activity.cardRequest(position);
    }

    public static SwipeRefreshLayout getSwipeLayout(HomeActivity activity) {
        return activity.swipeLayout;
    }

    public static boolean isPendingAdAfterQuery(HomeActivity activity) {
        return activity.pendingAdAfterQuery;
    }

    /**
     * Together with isPendingAdAfterQuery, this lets outside classes take the pending-ad flag and
     * clear it.
     */
    public static void clearPendingAdAfterQuery(HomeActivity activity) {
        activity.pendingAdAfterQuery = false;
    }

    public static boolean isFromWidget(HomeActivity activity) {
        return activity.fromWidget;
    }

    /**
     * Together with isFromWidget, this lets outside classes read the widget-launch flag and reset
     * it.
     */
    public static void clearFromWidget(HomeActivity activity) {
        activity.fromWidget = false;
    }

    /** Nothing is done with the status; the ads load on their own. */
    public static void onAdsInitialized(InitializationStatus initializationStatus) {
    }

    public static void onFabMainClick(HomeActivity activity, View v) {
        activity.toggleFabMenu();
    }

    public static void onMetroClick(HomeActivity activity, View v) {
        activity.openMetroCards();
    }

    public static void onPanapassClick(HomeActivity activity, View v) {
        activity.openPanapassCards();
    }

    public static void onAddWidgetClick(HomeActivity activity, View v) {
        activity.addWidgetFromView(v);
    }

    public static void showPurchaseSuccessDialogFor(HomeActivity activity) {
        activity.showPurchaseSuccessDialog();
    }

    public static LinearLayout getAbanner(HomeActivity activity) {
        return activity.abanner;
    }

    public static void updateAllWidgetsFor(HomeActivity activity) {
        activity.updateAllWidgets();
    }

    /**
     * Forwards the dialog and button index unchanged to startRemoveAdsPurchase.
     */
    public static void onRemoveAdsConfirmed(HomeActivity activity, DialogInterface dialog, int which) {
        activity.startRemoveAdsPurchase(dialog, which);
    }

    @Override
    public void onRemove(int position) {
        Objects.requireNonNull(listCards.getItemAnimator()).setRemoveDuration(150);

        ((DatabaseHelper) android.support.v4.media.c.instance.payload).getTarjetasDao().delete(items.get(position));
        items.remove(position);

        cardAdapter.notifyItemRemoved(position);
        markBackground();
        invalidateOptionsMenu();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Skip saving state while the card fragment is shown
        if (!isFrgAdded) {
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the soft keyboard hidden when the window is shown again.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Log.v("ESTADOS: ", "onPause");
    }

    @Override
    public void onDestroy() {
        // Clearing DialogUtils.removeListener only when it still points here keeps a newer
        // instance's registration in place.
        super.onDestroy();
        // The delete confirmation's static listener lets go of this activity.
        if (DialogUtils.removeListener == this) {
            DialogUtils.removeListener = null;
        }
        // Guarded because billingService and its client are assigned late in onCreate.
        if (billingService != null && billingService.billingClient != null) {
            billingService.billingClient.b();
        }
    }

    /** Creación del menú de opciones */
    @Override
    public boolean onCreateOptionsMenu(Menu systemMenu) {
        getMenuInflater().inflate(R.menu.menu_settings, systemMenu);
        // The inflated menu is kept in the static field, and the two items are kept so
        // disableHomeElements can hide them without a rebuild.
        menu = systemMenu;

        alarmMenuItem = menu.findItem(R.id.menu_alarm);
        moreMenuItem = menu.findItem(R.id.menu_more);

        // Alarma solo visible si tiene tarjetas cargadas
        if (alarmMenuItem != null) alarmMenuItem.setVisible(!items.isEmpty());

        // Más_opciones solo visible si el menú principal está activo
        if (moreMenuItem != null) moreMenuItem.setVisible(isMenuVisible);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each handled item returns true; any other id goes to the superclass.
        if (id == R.id.menu_alarm) {
            showNotice();
            return true;
        }

        if (id == R.id.menu_remove_ads) {
            showRemoveAdsDialog();
            return true;
        }

        if (id == R.id.about) {
            showAboutUs();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showAboutUs(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent, so the layout's root layout parameters are ignored and the
        // dialog sizes the view.
        View view = inflater.inflate(R.layout.activity_about, null);
        builder.setView(view);
        builder.create().show();
    }

    public void showNotice(){
        Intent intent = new Intent(this, AlarmActivity.class);
        startActivity(intent);
    }

    // ============ Sistema de Anuncios ============

    /**
     * Muestra el anuncio intersticial pendiente después de actualizar saldo.
     */
    private void showPendingInterstitial() {
        // The flag is cleared before the ad is shown, so one completed batch of queries leads to
        // at most one interstitial.
        if (!pendingAdAfterQuery) return;
        pendingAdAfterQuery = false;
        adsService.showInterstitial(this);
    }

    // ============ Sistema de Aviso de Alarma ============

    /**
     * Muestra un diálogo informativo sobre la nueva funcionalidad de alarma/historial de saldo.
     * Solo se muestra una vez, y solo a usuarios que no son nuevos (tienen tarjetas).
     */
    private void showFeatureAlarmDialog() {
        // No mostrar si es primera vez (usuario nuevo) o si se abrió desde widget
        if (items.isEmpty() || widgetId != 0 || fromWidget) return;

        SharedPreferences prefs = getSharedPreferences("config", MODE_PRIVATE);
        if (prefs.getBoolean(PREF_FEATURE_ALARM_SHOWN, false)) return;
        // The notice is also skipped when getLastAviso returns a stored record; in that case the
        // flag is left unset.
        if (android.support.v4.media.c.instance.getLastAviso() != null) return;

        // Marcar antes de mostrar para evitar que salga dos veces
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREF_FEATURE_ALARM_SHOWN, true);
        // commit writes synchronously, so the flag is stored before the dialog appears even if the
        // process ends while it is open.
        editor.commit();

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_feature_alarm, null);
        new AlertDialog.Builder(this)
                .setView(dialogView)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.feature_alarm_button),
                        new DialogActionListener(4))
                .create()
                .show();
    }

    // ============ Sistema de Quitar Anuncios ============

    /**
     * Muestra el diálogo de compra única para eliminar anuncios.
     */
    private void showRemoveAdsDialog() {
        // Verificar si ya compró
        SharedPreferences prefs = getSharedPreferences("config", MODE_PRIVATE);
        // A stored ads_removed flag stops the purchase dialog and shows a toast instead.
        boolean removed = prefs.getBoolean("ads_removed", false);
        if (removed) {
            Toast.makeText(this, getString(R.string.remove_ads_already_purchased), Toast.LENGTH_SHORT).show();
            return;
        }

        View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_remove_ads, null);
        
        TextView txtPrice = dialogView.findViewById(R.id.txtPrice);
        // Fallback price text; it is replaced by removeAdsProduct.a().a when the product and a()
        // are both non-null.
        String price = "$2.99";
        if (billingService.removeAdsProduct != null &&
                billingService.removeAdsProduct.a() != null) {
            price = billingService.removeAdsProduct.a().a;
        }
        txtPrice.setText(getString(R.string.remove_ads_price, price));

        new AlertDialog.Builder(this)
                .setView(dialogView)
                .setPositiveButton(getString(R.string.remove_ads_button), new DialogClickListener(this, 2))
                .setNegativeButton(getString(R.string.dialogbtncancel), null)
                .setCancelable(true)
                .show();
    }

    /**
     * Inicia el flujo de compra única "Quitar Anuncios".
     * Si el producto no está disponible en Play Store, muestra un error.
     */
    private void startRemoveAdsPurchase(DialogInterface dialog, int which) {
        // The local variable shadows the field. A missing product is reported through the
        // callback, cast to the class of purchaseListener, and the purchase flow is not started.
        BillingManager billingService = this.billingService;
        if (billingService.removeAdsProduct == null) {
            Log.e("BillingService", "❌ Producto no disponible");
            PurchaseCallback callback = billingService.callback;
            if (callback != null) {
                ((android.support.v4.media.c) callback).showPurchaseError("Producto no disponible");
            }
            return;
        }

        // Parámetros del producto a comprar
        List<com.android.billingclient.api.d> productList = new ArrayList<>();
        android.support.v4.media.i_2 productParams = new android.support.v4.media.i_2(1);
        com.android.billingclient.api.h_2 product = billingService.removeAdsProduct;
        productParams.n = product;
        // The offer token is copied only when the product's a() value and its b field are both
        // non-null.
        if (product.a() != null) {
            String offerToken = product.a().b;
            if (offerToken != null) {
                productParams.o = offerToken;
            }
        }
        com.android.billingclient.api.h_2 details = (com.android.billingclient.api.h_2) productParams.n;
        if (details == null) {
            throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
        }
        // When details.i is set, a missing offer token throws a NullPointerException instead of
        // starting the flow.
        if (details.i != null && productParams.o == null) {
            throw new NullPointerException("offerToken is required for constructing ProductDetailsParams for subscriptions.");
        }
        // The list holds exactly one entry, built from productParams.
        productList.add(new com.android.billingclient.api.d(productParams));

        // Parámetros del flujo de compra
        ArrayList<com.android.billingclient.api.d> products = new ArrayList<>(productList);
        boolean noProducts = products.isEmpty();
        if (noProducts) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        }
        products.forEach(new com.android.billingclient.api.u_2());
        e_2 flowParams = new e_2();
        flowParams.m = !noProducts && !products.get(0).a.b.n("packageName", "").isEmpty();
        boolean hasOldPurchase = !(TextUtils.isEmpty(null) && TextUtils.isEmpty(null));
        boolean noExternalTransaction = TextUtils.isEmpty(null);
        if (hasOldPurchase && !noExternalTransaction) {
            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
        }
        flowParams.n = new BillingParams(4);
        flowParams.p = new ArrayList<>();
        // The single product entry is placed in the flow parameters before the flow is launched.
        flowParams.o = com.google.android.gms.internal.play_billing.e0_2.l(products);

        // The flow is launched on billingService.activity. A non-zero result.a is treated as
        // failure, and result.b is logged and passed to the callback as the message.
        com.android.billingclient.api.f_2 result = billingService.billingClient.d(billingService.activity, flowParams);
        if (result.a != 0) {
            Log.e("BillingService", "❌ Error al iniciar flujo de compra: " + result.b);
            PurchaseCallback callback = billingService.callback;
            if (callback != null) {
                ((android.support.v4.media.c) callback).showPurchaseError(result.b);
            }
        }
    }

    /**
     * Muestra el diálogo de éxito cuando se completa la compra "Quitar Anuncios".
     */
    private void showPurchaseSuccessDialog() {
        // Uses only a positive button with no listener, so tapping it just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.remove_ads_success_title))
                .setMessage(getString(R.string.remove_ads_success_message))
                .setPositiveButton(getString(R.string.dialogbtnaccept), null)
                .show();
    }

    // ============ Sistema de Calificación ============

    /**
     * Solicita review in-app después de N aperturas.
     * Primera vez: después de 5 aperturas
     * Siguientes: cada 15 aperturas adicionales
     * Usa la API oficial de Google Play In-App Review.
     */
    private void showRating() {
        SharedPreferences prefs = getSharedPreferences("config", MODE_PRIVATE);
        // The launch count is stored before the comparison, so launches that return early still
        // count.
        int launches = prefs.getInt("launches", 0) + 1;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("launches", launches);
        editor.commit();

        int nextPrompt = prefs.getInt("next_review_prompt", 0);
        if (nextPrompt == 0) {
            // Primera vez: se pide después de 5 aperturas
            nextPrompt = LAUNCHES_UNTIL_PROMPT;
            SharedPreferences.Editor firstPromptEditor = prefs.edit();
            firstPromptEditor.putInt("next_review_prompt", nextPrompt);
            firstPromptEditor.commit();
        }

        Log.d("InAppReview", "Aperturas: " + launches + " / Próximo prompt: " + nextPrompt);

        if (launches < nextPrompt) {
            Log.d("InAppReview", "No se muestra review aún. Faltan " + (nextPrompt - launches) + " aperturas");
            return;
        }

        // Programar el siguiente prompt para 15 aperturas después
        SharedPreferences.Editor nextPromptEditor = prefs.edit();
        // The next prompt is scheduled before the review request starts, so a failed request does
        // not bring the prompt back on the next launch.
        nextPromptEditor.putInt("next_review_prompt", launches + LAUNCHES_BETWEEN_PROMPTS);
        nextPromptEditor.commit();

        Log.d("InAppReview", "✅ Solicitando flujo de reseña en apertura #" + launches);

        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> requestTask = manager.requestReviewFlow();

        // The complete listener runs on the main thread by default. A failed request is logged
        // both through launchReviewFlowIfReady and through the failure listener below.
        requestTask.addOnCompleteListener(task -> launchReviewFlowIfReady(manager, task));

        requestTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, e -> logReviewInfoFailure(e));
    }

    /**
     * Called when the request task completes. An unsuccessful task is logged and stops here;
     * otherwise the flow is launched only if the activity is neither finishing nor destroyed,
     * since the task can complete after the activity has gone.
     */
    private void launchReviewFlowIfReady(ReviewManager manager, Task<ReviewInfo> requestTask) {
        if (!requestTask.isSuccessful()) {
            onReviewInfoRequestFailed(requestTask);
            return;
        }

        Log.d("InAppReview", "✅ ReviewInfo obtenido exitosamente");

        ReviewInfo reviewInfo = requestTask.getResult();

        if (isFinishing()) {
            Log.w("InAppReview", "⚠️ Activity está finalizando, no se puede mostrar review");
            return;
        }

        if (isDestroyed()) {
            Log.w("InAppReview", "⚠️ Activity está destruida, no se puede mostrar review");
            return;
        }

        Log.d("InAppReview", "🚀 Lanzando flujo de reseña...");

        // The flow's result is only logged; nothing in this activity depends on whether a review
        // was given.
        Task<Void> flowTask = manager.launchReviewFlow(this, reviewInfo);
        flowTask.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Log.d("InAppReview", "✅ Flujo de reseña completado exitosamente");
            } else {
                Log.e("InAppReview", "❌ Error al completar flujo de reseña", task.getException());
            }
        });

        flowTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, e -> onReviewFlowLaunchFailed(e));
    }

    private void onReviewInfoRequestFailed(Task<ReviewInfo> requestTask) {
        Log.e("InAppReview", "❌ Error al solicitar ReviewInfo", requestTask.getException());
        // getException can be null for an unsuccessful task, so the message is logged only when
        // there is an exception to read.
        if (requestTask.getException() != null) {
            Log.e("InAppReview", "Detalles del error: " + requestTask.getException().getMessage());
        }
    }

    private static void logReviewInfoFailure(Exception e) {
        Log.e("InAppReview", "❌ Fallo al solicitar ReviewInfo", e);
    }

    private void onReviewFlowLaunchFailed(Exception e) {
        Log.e("InAppReview", "❌ Fallo al lanzar flujo de reseña", e);
    }
}
