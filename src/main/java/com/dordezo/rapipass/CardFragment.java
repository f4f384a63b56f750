/*
 * Shows a screen where the user types a card number, queries it, and then either offers to save
 * the card under a name or shows its saldo. initInstance wires the views once and styles them by
 * the "tipo" argument. searchClick checks the input, counts saved cards to build a default name,
 * and hands the number to cardRequest, which runs an ApiCallTask with a CardFragmentQueryCallback.
 * The static handle* methods and the static addNewCard let the listener, runnable and callback
 * classes reach the private steps. Results go out through fragmentResponse cast to HomeCardAdder,
 * whose addCard receives either the saved card or null.
 */
package com.dordezo.rapipass;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dordezo.commons.CustomScrollView;
import com.dordezo.commons.DialogUtils;
import com.dordezo.models.Tarjetas;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import app.database.DatabaseHelper;
import app.appset.ApiCallTask;

public class CardFragment extends Fragment {
    /**
     * Must be set through setFragmentResponse, and must be a HomeCardAdder, before any dialog
     * button, exit or add path runs. Those paths cast it and call addCard with no null check.
     */
    ItemMarker fragmentResponse;
    LinearLayout inputLay;
    LinearLayout topcontainer;
    RelativeLayout rootLay;
    CustomScrollView scrollCard;
    EditText txtIdTarjeta;
    View view;
    /**
     * Set to true the first time a query result reaches addNewCard and never reset here;
     * hasCompletedQuery reports it.
     */
    private boolean queryCompleted = false;

    /**
     * Receives the card returned by the query. When existsTarjeta is false for this type and
     * number, a naming dialog is shown; otherwise an alert with the card's saldo is shown and
     * nothing is saved. dismissProgress runs right after the dialog is shown, not after the user
     * answers.
     */
    private void addNewCard(Tarjetas card) {
        queryCompleted = true;
        String num = card.getIdTarjeta();
        if (!android.support.v4.media.c.instance.existsTarjeta(card.getTipo(), num)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setTitle(getString(StringIds.title_add_name_card));
            LayoutInflater layoutInflater = LayoutInflater.from(requireContext());
            @SuppressLint("InflateParams") View vistaInput = layoutInflater.inflate(
                    Layout.dialog_save_card, null);
            final EditText edtName = vistaInput.findViewById(Id.edt_name);
            edtName.getBackground().setColorFilter(android.graphics.Color.DKGRAY,
                    android.graphics.PorterDuff.Mode.SRC_ATOP);
            final TextView txtAmount = vistaInput.findViewById(Id.txt_amount_mount);
            edtName.setText(card.getNombre());
            edtName.requestFocus();
            // ShowKeyboardRunnable is posted 100 ms after focus is requested on the name field.
            edtName.postDelayed(new androidx.browser.trusted.ShowKeyboardRunnable(4, requireContext(), edtName), 100L);
            txtAmount.setText(getString(StringIds.message_amount_only, card.getSaldo()));
            builder.setView(vistaInput);
            builder.setNegativeButton(getString(StringIds.dialogbtncancel),
                    new CardFragmentDialogListener(this, 0));
            builder.setPositiveButton(getString(StringIds.dialogbtnadd),
                    (dialogInterface, i) -> {
                        ((Activity) requireContext()).getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        dialogInterface.cancel();
                        // The new card takes the name from the dialog and copies id, type, saldo
                        // and estado from the queried card. It starts with favorito 0 and the
                        // current date. It is saved before it is passed to addCard, so the
                        // receiver gets a card that is already stored.
                        Tarjetas newCard = new Tarjetas();
                        newCard.setNombre(edtName.getText().toString());
                        newCard.setIdTarjeta(card.getIdTarjeta());
                        newCard.setTipo(card.getTipo());
                        newCard.setSaldo(card.getSaldo());
                        newCard.setEstado(card.getEstado());
                        newCard.setFavorito(0);
                        newCard.setFecha(new Date());
                        android.support.v4.media.c.instance.saveTarjeta(newCard);
                        ((HomeCardAdder) fragmentResponse).addCard(newCard);
                    });
            AlertDialog alerta = builder.create();
            alerta.show();
        } else {
            // For an existing card the accept button gets CardFragmentDialogListener code 1, and
            // no save happens on this path.
            AlertDialog alert = new AlertDialog.Builder(requireContext()).create();
            alert.setTitle(getString(StringIds.dialog_amount_title));
            alert.setMessage(getString(StringIds.message_amount_card, card.getSaldo()));
            alert.setCancelable(true);
            alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(StringIds.dialogbtnaccept),
                    new CardFragmentDialogListener(this, 1));
            alert.show();
        }
        DialogUtils.dismissProgress();
    }

    // Entry points used by the listener and callback classes of this package.
    public static void handleCancelAddDialog(CardFragment fragment, DialogInterface dialog, int id) {
        fragment.cancelAddDialog(dialog, id);
    }

    public static void handleButtonClick(CardFragment fragment, View v) {
        fragment.backPressedAction(v);
    }

    private com.dordezo.commons.ResponseCallback callback(String name, String cardNumber,
                                                             int type) {
        // Each request gets its own callback, which carries the type and the default name to the
        // response.
        return new CardFragmentQueryCallback(this, type, name);
    }

    /**
     * The request map always sends id "0" together with the typed number and the type. The task is
     * submitted before the progress dialog appears; addNewCard and messageThrows are where that
     * dialog is dismissed.
     */
    private void cardRequest(String name, String cardNumber, int type) {
        com.dordezo.commons.ApiRequest apiRequest = new com.dordezo.commons.ApiRequest();
        apiRequest.responseCallback = callback(name, cardNumber, type);
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", "0");
        map.put("tarjeta", cardNumber);
        map.put("tipo", type);
        apiRequest.executor.execute(new ApiCallTask(apiRequest, map,
                5, false));
        DialogUtils.showProgress(requireContext());
    }

    public static void handleFocusInput(CardFragment fragment) {
        fragment.focusInput();
    }

    public static void handleExitFragment(CardFragment fragment) {
        fragment.exitFragmentAction();
    }

    public static void handleDeclineAdd(CardFragment fragment, DialogInterface dialog, int id) {
        fragment.declineAdd(dialog, id);
    }

    public static void handleSearchClick(CardFragment fragment, View v) {
        fragment.searchClick(v);
    }

    public static void addNewCard(CardFragment fragment, Tarjetas card) {
        fragment.addNewCard(card);
    }

    private void initInstance() {
        // Runs only once per view, because onCreateView skips it while the cached view exists.
        inputLay = view.findViewById(Id.lay_input_card);
        topcontainer = view.findViewById(Id.layCard_top_container);
        rootLay = view.findViewById(Id.ly_root);
        scrollCard = view.findViewById(Id.scrollCard);
        txtIdTarjeta = view.findViewById(Id.txtIdTarjeta);
        Button btnConsulta = view.findViewById(Id.btnConsulta);
        Toolbar toolbar = view.findViewById(Id.toolbar);
        LinearLayout card_siloutte = view.findViewById(Id.lyt_card_siloutte_metro);
        LinearLayout card_siloutte_panapass = view.findViewById(
                Id.lyt_card_siloutte_panapass);
        // Lets the input area extend under the keyboard/navigation inset.
        view.setOnApplyWindowInsetsListener((v, insets) -> {
            int bottomInset = insets.getSystemWindowInsetBottom();
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) inputLay.getLayoutParams();
            // With a 48 px bottom inset, the input area gets margin -48 and bottom padding 48. Its
            // background reaches the screen edge while its content stays above the inset.
            // Consuming the insets keeps them from reaching the child views.
            layoutParams.bottomMargin = -bottomInset;
            inputLay.setLayoutParams(layoutParams);
            inputLay.setPadding(inputLay.getPaddingLeft(), inputLay.getPaddingTop(),
                    inputLay.getPaddingRight(), bottomInset);
            return insets.consumeSystemWindowInsets();
        });
        ((AppCompatActivity) requireActivity()).setSupportActionBar(toolbar);
        // setSupportActionBar must run first; otherwise getSupportActionBar returns null and
        // requireNonNull throws.
        Objects.requireNonNull(((AppCompatActivity) requireActivity()).getSupportActionBar()).
                setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(((AppCompatActivity) requireActivity()).getSupportActionBar()).
                setDisplayShowHomeEnabled(true);
        Objects.requireNonNull(((AppCompatActivity) requireActivity()).getSupportActionBar()).
                setTitle(getString(StringIds.title_card));
        toolbar.setTitleTextColor(ContextCompat.getColor(requireContext(), Color.whitecolor));
        if (null != toolbar.getNavigationIcon())
            toolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(requireContext(),
                    Color.whitecolor), PorterDuff.Mode.SRC_ATOP);
        txtIdTarjeta.getBackground().setColorFilter(android.graphics.Color.DKGRAY,
                PorterDuff.Mode.SRC_ATOP);
        android.support.v4.media.c.init(requireContext());
        scrollCard.setEnableScrolling(true);
        Objects.requireNonNull(requireArguments());
        // requireArguments throws if the fragment was created without a Bundle, and a missing
        // "tipo" reads as 0. Type 1 gets orange styling and hides the panapass silhouette; every
        // other value gets blue styling and hides the metro silhouette.
        if (requireArguments().getInt("tipo") == 1) {
            @SuppressLint("CheckResult") int color = ContextCompat.getColor(requireContext(),
                    Color.colorOrangePrincipal);
            btnConsulta.setTextColor(color);
            topcontainer.setBackgroundColor(color);
            rootLay.setBackgroundColor(color);
            DialogUtils.setStatusBarColor(((Activity) requireContext()), Color.
                    colorOrangePrincipalPressed);
            toolbar.setBackgroundColor(color);
            card_siloutte_panapass.setVisibility(View.GONE);
        } else {
            @SuppressLint("CheckResult") int color = ContextCompat.getColor(requireContext(),
                    Color.colorBluePrincipal);
            btnConsulta.setTextColor(color);
            topcontainer.setBackgroundColor(color);
            rootLay.setBackgroundColor(color);
            DialogUtils.setStatusBarColor(((Activity) requireContext()), Color.
                    colorBluePrincipalPressed);
            toolbar.setBackgroundColor(color);
            card_siloutte.setVisibility(View.GONE);
        }
        btnConsulta.setOnClickListener(new CardFragmentClickListener(this, 0));
        toolbar.setNavigationOnClickListener(new CardFragmentClickListener(this, 1));
        (new Handler()).postDelayed(new CardFragmentRunnable(this, 0), 100L);
    }

    public static void showMessage(CardFragment fragment, String message) {
        fragment.messageThrows(message);
    }

    /**
     * Hides the soft keyboard before cancelling, then passes null to addCard so the receiver
     * learns that no card was added.
     */
    private void cancelAddDialog(DialogInterface dialog, int id) {
        ((Activity) (requireContext())).getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
        dialog.cancel();
        ((HomeCardAdder) fragmentResponse).addCard(null);
    }

    /**
     * Gives the same null result as cancelAddDialog but leaves the soft input mode unchanged.
     */
    private void declineAdd(DialogInterface dialog, int id) {
        ((HomeCardAdder) fragmentResponse).addCard(null);
        dialog.cancel();
    }

    private void exitFragmentAction() {
        ((HomeCardAdder) fragmentResponse).addCard(null);
    }

    /**
     * Input that is empty or only whitespace shows the error toast and sends no request. Otherwise
     * the default name is numbered by saved cards plus one: with 2 cards stored, the title is
     * formatted with 3. If the query throws SQLException, the list stays empty and the number is
     * 1.
     */
    private void searchClick(View v) {
        String numtarjeta = txtIdTarjeta.getText().toString();
        Objects.requireNonNull(requireArguments());
        int tipo = requireArguments().getInt("tipo");
        if (numtarjeta.trim().isEmpty()) {
            messageThrows(getString(StringIds.message_noexist_number_card));
        } else {
            DialogUtils.hideKeyboard(requireContext());
            List<Tarjetas> tarjetas = new ArrayList<>();
            try {
                DatabaseHelper helper = (DatabaseHelper) android.support.v4.media.c.instance.payload;
                // The DAO is created on first use and cached on the helper for later searches.
                if (helper.tarjetasDao == null) {
                    helper.tarjetasDao = helper.getDao(Tarjetas.class);
                }
                tarjetas = helper.tarjetasDao.queryForAll();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            String title = getString(StringIds.card_title, tarjetas.size() + 1);
            cardRequest(title, numtarjeta, tipo);
        }
    }

    private void backPressedAction(View v) {
        // The keyboard is hidden before the back press is dispatched.
        DialogUtils.hideKeyboard(requireContext());
        requireActivity().getOnBackPressedDispatcher().onBackPressed();
    }

    private void focusInput() {
        // canExit on the receiver's activity is set only when fragmentResponse is already present.
        // The keyboard runnable is then posted 100 ms after the input requests focus.
        if (null != fragmentResponse) ((HomeCardAdder) fragmentResponse).activity.canExit = true;
        txtIdTarjeta.requestFocus();
        txtIdTarjeta.postDelayed(new androidx.browser.trusted.ShowKeyboardRunnable(4, requireContext(), txtIdTarjeta),
                100L);
    }

    private void messageThrows(String message) {
        // Dismisses any progress dialog before the toast, so an error after cardRequest does not
        // leave the progress dialog showing.
        DialogUtils.dismissProgress();
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
    }

    public void exitFragment() {
        (new Handler()).postDelayed(new CardFragmentRunnable(this, 1), 0L);
    }

    public boolean hasCompletedQuery() {
        return this.queryCompleted;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view stays in a field and is not cleared in onDestroyView. A recreated view
        // therefore returns the same instance, with its listeners and state already set.
        if (view == null) {
            view = inflater.inflate(Layout.fragment_card, container,
                    false);
            initInstance();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Hides the keyboard whenever the fragment is paused.
        DialogUtils.hideKeyboard(requireContext());
        super.onPause();
    }

    public void setFragmentResponse(ItemMarker giveinfo) {
        this.fragmentResponse = giveinfo;
    }
}
