/*
 * Exercises the database functions of c on a real SQLite file under Robolectric. open resets the
 * static c.instance, calls c.init with the application and takes the DatabaseHelper from payload.
 * close shuts the helper and clears instance again, so no test sees another's rows or connection.
 * Cards come from the card helper, which leaves id, favorito and aviso unset, so keys come from
 * Tarjetas.getId. Results are read back through the helper's DAOs rather than through c.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.media.c;

import com.dordezo.models.Avisos;
import com.dordezo.models.Tarjetas;
import com.dordezo.models.TarjetasAvisos;
import com.dordezo.models.Tipos;
import com.dordezo.models.Widgets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

/** The database functions of c, run through DatabaseHelper on a fresh "rapiquery.db". */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private c db;
    private DatabaseHelper helper;

    @Before
    public void open() {
        // c.instance is static: drop the one a previous test (or the application) made for its own
        // files.
        c.instance = null;
        c.init(RuntimeEnvironment.getApplication());
        db = c.instance;
        // The cast gives direct DAO access, which the tests use to set up and check rows beside
        // the calls on db.
        helper = (DatabaseHelper) db.payload;
    }

    @After
    public void close() {
        // Closing the helper and clearing instance keeps the next test from reusing this test's
        // open database.
        helper.close();
        c.instance = null;
    }

    private static Tarjetas card(String number, int tipo, String nombre, String saldo) {
        Tarjetas card = new Tarjetas();
        card.setIdTarjeta(number);
        card.setTipo(tipo);
        card.setNombre(nombre);
        card.setSaldo(saldo);
        // A fixed fecha keeps rows reproducible. No id is set, so the key becomes tipo-number, for
        // example "1-123".
        card.setFecha(new Date(1000L));
        return card;
    }

    @Test
    public void savesNewCardsAndUpdatesKnownOnesKeepingAvisoAndFavorito() {
        // The card types HomeActivity opens come from the seeded TIPOS rows.
        helper.tiposDao = helper.getRuntimeExceptionDao(Tipos.class);
        assertEquals(2, helper.tiposDao.queryForId(2).getIdTipo());

        // The same number with types 1 and 2 gives the keys "1-123" and "2-123", so there are two
        // rows.
        db.saveTarjeta(card("123", 1, "Metro", "1.00"));
        db.saveTarjeta(card("123", 2, "Pana", "2.00"));
        assertEquals(2, db.getTarjetas().size());

        // A throwaway card with the same number and type derives the same key and is used only to
        // look up the stored row.
        Tarjetas stored = helper.getCardDao().queryForId(card("123", 1, null, null).getId());
        stored.setAviso(1);
        stored.setFavorito(1);
        helper.getCardDao().update(stored);

        // A copy as the callers build it: aviso and favorito left at 0.
        Tarjetas copy = card("123", 1, "Trabajo", "7.25");
        copy.setId(stored.getId());
        // Saving the copy must update name and balance but keep the stored aviso and favorito of
        // 1.
        db.saveTarjeta(copy);

        List<Tarjetas> cards = db.getTarjetas();
        assertEquals(2, cards.size());
        Tarjetas updated = helper.getCardDao().queryForId(stored.getId());
        assertEquals("Trabajo", updated.getNombre());
        assertEquals("7.25", updated.getSaldo());
        assertEquals(1, updated.getAviso());
        assertEquals(1, updated.getFavorito());
        // The type 2 row must be untouched by the update of the type 1 row.
        assertEquals("Pana", helper.getCardDao().queryForId(card("123", 2, null, null).getId()).getNombre());
    }

    @Test
    public void listsFavouritesFirst() {
        db.saveTarjeta(card("1", 1, "a", "1"));
        Tarjetas favourite = card("2", 2, "b", "2");
        favourite.setFavorito(1);
        db.saveTarjeta(favourite);
        db.saveTarjeta(card("3", 1, "c", "3"));

        // The favourite, saved in the middle, must come first in the list.
        List<Tarjetas> cards = db.getTarjetas();
        assertEquals(3, cards.size());
        assertEquals("2", cards.get(0).getIdTarjeta());
    }

    @Test
    public void updatesOnlyBalanceAndDateOfTheMatchingCard() {
        Tarjetas saved = card("55", 2, "Carro", "1.00");
        saved.setAviso(1);
        db.saveTarjeta(saved);

        // Matching needs both number and tipo. "55" with tipo 2 updates, while "55" with tipo 1
        // and "56" with tipo 2 below must change nothing and add no rows.
        db.updateSaldo("55", 2, "9.50", new Date(5000L));
        Tarjetas read = helper.getCardDao().queryForId(saved.getId());
        assertEquals("9.50", read.getSaldo());
        assertEquals(new Date(5000L), read.getFecha());
        assertEquals("Carro", read.getNombre());
        assertEquals(1, read.getAviso());

        db.updateSaldo("55", 1, "3.00", new Date());
        db.updateSaldo("56", 2, "3.00", new Date());
        assertEquals(1, db.getTarjetas().size());
        assertEquals("9.50", helper.getCardDao().queryForId(saved.getId()).getSaldo());
    }

    @Test
    public void findsTheWidgetLinkedToACard() {
        Tarjetas saved = card("77", 1, "Casa", "4.00");
        db.saveTarjeta(saved);
        // The Widgets link holds the card's derived key, not its number. Before a link exists,
        // hasWidget is false and getWidgetId returns -1.
        assertFalse(db.hasWidget(saved.getId()));
        assertEquals(-1, db.getWidgetId(saved.getId()));

        Widgets widget = new Widgets();
        widget.setIdWidget(42);
        widget.setIdTarjeta(saved.getId());
        helper.getWidgetDao().create(widget);

        assertTrue(db.hasWidget(saved.getId()));
        assertEquals(42, db.getWidgetId(saved.getId()));
        // -1 is also returned for a key that no widget row holds.
        assertEquals(-1, db.getWidgetId("otra"));
    }

    @Test
    public void readsAlarmsAndTheirCards() {
        // With no alarms stored, getLastAviso returns null. With two alarms, the second one
        // created is returned.
        assertNull(db.getLastAviso());
        Avisos first = Avisos.createDefault();
        helper.getNoticeDao().create(first);
        Avisos second = Avisos.createDefault();
        second.setLimite("2.50");
        helper.getNoticeDao().create(second);
        assertEquals("2.50", db.getLastAviso().getLimite());

        Tarjetas on = card("10", 1, "si", "1");
        on.setAviso(1);
        db.saveTarjeta(on);
        db.saveTarjeta(card("11", 1, "no", "1"));
        // Only the card with aviso 1 is listed.
        List<Tarjetas> alarmed = db.getTarjetasConAviso();
        assertEquals(1, alarmed.size());
        assertEquals("10", alarmed.get(0).getIdTarjeta());

        // TarjetasAvisos holds the plain card number "10" here, unlike Widgets, which holds the
        // derived key.
        TarjetasAvisos link = new TarjetasAvisos();
        link.setIdTarjeta("10");
        link.setIdAviso(second.getIdAviso());
        assertFalse(db.existsTarjetaAviso(link));
        helper.getCardNoticeDao().create(link);
        assertTrue(db.existsTarjetaAviso(link));
        link.setIdAviso(first.getIdAviso());
        // The match needs both card and alarm id, so the same card with the first alarm's id is
        // reported absent.
        assertFalse(db.existsTarjetaAviso(link));
    }
}
