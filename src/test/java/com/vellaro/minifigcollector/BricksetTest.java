/*
 * Drives the Brickset flow through the real screens: the main menu's import/export item opens the
 * login screen when no user is logged in and the Brickset screen when one is. Each test then
 * checks preferences, database counts, the dialog shown and the collection kept by the
 * BricksetService that AppTestBase installs with user "collector" and password "bricks". Results
 * from the network side are awaited with waitFor or dialogMessage, because the work finishes
 * outside the click.
 */
package com.vellaro.minifigcollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vellaro.library.net.HttpUtils;
import com.vellaro.minifigcollector.activities.BricksetActivity;
import com.vellaro.minifigcollector.activities.BricksetLoginActivity;
import com.vellaro.minifigcollector.activities.MainActivity;
import com.vellaro.minifigcollector.models.Minifig;

import org.junit.Test;

/** Brickset login, import, export and logout, against the stand-in of the service. */
public class BricksetTest extends AppTestBase {
    /** Follows the main menu's import/export item to the screen it opens. */
    private Activity openImportExport() throws Exception {
        // start resolves the launcher intent the way the system would and runs the activity
        // through setup.
        MainActivity main = AppTestBase.<MainActivity>start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_import_export));
        // Which screen this returns depends on the login state, so callers cast to the class they
        // expect.
        return start(shadowOf(main).getNextStartedActivity()).get();
    }

    private BricksetLoginActivity login(String username, String password) throws Exception {
        // The cast holds only while no user is logged in.
        BricksetLoginActivity login = (BricksetLoginActivity) openImportExport();
        ((EditText) login.findViewById(R.id.brickset_username)).setText(username);
        ((EditText) login.findViewById(R.id.brickset_password)).setText(password);
        // The click only begins the login; callers wait for its outcome.
        login.findViewById(R.id.brickset_login).performClick();
        return login;
    }

    private BricksetActivity loggedIn() throws Exception {
        // Logs in through the service directly, takes the "hash" field of the JSON reply and marks
        // the user logged in, so the menu opens the Brickset screen without the login form.
        ServiceLocator.brickset().setLoggedIn("collector", ServiceLocator.brickset().logIn("collector", "bricks").getJson().getString("hash"));
        return (BricksetActivity) openImportExport();
    }

    private void setHave(String setID, int have) {
        // A have written through updateMinifigCounts counts as a changed have, as
        // getMinifigHavesChangedCount shows later.
        Minifig mf = ServiceLocator.db().getMinifig(setID);
        mf.haveSet(have);
        ServiceLocator.db().updateMinifigCounts(mf);
    }

    @Test
    public void loginSucceedsAndOpensBricksetScreen() throws Exception {
        // Spaces around the username; the stored username is expected as "collector", so the login
        // trims it.
        BricksetLoginActivity login = login(" collector ", "bricks");
        waitFor(login::isFinishing);

        assertEquals("collector", ServiceLocator.prefs().getBrickSetUsername());
        // The stored user hash is 64 characters long.
        assertEquals(64, ServiceLocator.prefs().getBrickSetUserHash().length());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(BricksetActivity.INTENT, next.getAction());
        BricksetActivity screen = AppTestBase.<BricksetActivity>start(next).get();
        assertEquals("Brickset account: collector",
                ((TextView) screen.findViewById(R.id.brickset_your_account_details)).getText().toString());
    }

    @Test
    public void loginFailuresShowTheirAlerts() throws Exception {
        // An empty password is refused before any request is made.
        login("collector", "");
        assertEquals("Please enter a username and password.", dialogMessage());

        login("collector", "wrong");
        assertEquals("Incorrect username or password.", dialogMessage());
        assertFalse(ServiceLocator.brickset().isLoggedIn());

        // With the real fetcher and no network the connection fails, giving code 0 and the connect
        // error alert.
        HttpUtils.setHttpFetcher(REAL_FETCHER); // no network here
        login("collector", "bricks");
        assertEquals("Could not connect to Brickset. Please try again later.", dialogMessage());
        // A fetcher that returns null covers the case of no response object at all; it gives the
        // same alert and no login.
        HttpUtils.setHttpFetcher(url -> null); // no response at all
        login("collector", "bricks");
        assertEquals("Could not connect to Brickset. Please try again later.", dialogMessage());
        assertFalse(ServiceLocator.brickset().isLoggedIn());
    }

    @Test
    public void importSetsHaveCountsByBrickLinkCode() throws Exception {
        // col999 matches no figure, so only two figures are reported found.
        brickset.collection("collector").put("col001", 2);
        brickset.collection("collector").put("tgb002", 1);
        brickset.collection("collector").put("col999", 4);
        // One changed have before import gives "1 minifigures changed" and the "Export" label;
        // after import the changed count is 0 and the label becomes "Export all".
        setHave("8684-1", 1);
        BricksetActivity screen = loggedIn();
        assertEquals("1 minifigures changed since the last import or export.",
                ((TextView) screen.findViewById(R.id.brickset_export_text)).getText().toString());
        assertEquals("Export", ((Button) screen.findViewById(R.id.brickset_export)).getText().toString());

        screen.findViewById(R.id.brickset_import).performClick();
        assertEquals("2 minifigures were found in your Brickset collection.", dialogMessage());
        // Import sets col001's count on 8683-1 and tgb002's on 8909-2.
        assertEquals(2, ServiceLocator.db().getMinifig("8683-1").have());
        assertEquals(1, ServiceLocator.db().getMinifig("8909-2").have());
        assertEquals(0, ServiceLocator.db().getMinifigHavesChangedCount());
        assertEquals("Export all", ((Button) screen.findViewById(R.id.brickset_export)).getText().toString());
    }

    @Test
    public void exportSendsChangedOrAllOwnedFigures() throws Exception {
        // 8683-2 is owned but its changed flag is reset, while 8684-3 stays changed, so the first
        // export sends only col019=2.
        setHave("8683-2", 3);
        ServiceLocator.db().resetMinifigHaveChanged();
        setHave("8684-3", 2);
        BricksetActivity screen = loggedIn();

        screen.findViewById(R.id.brickset_export).performClick();
        assertEquals("Your minifigures were exported to Brickset.", dialogMessage());
        assertEquals("{col019=2}", brickset.collection("collector").toString());
        assertEquals(0, ServiceLocator.db().getMinifigHavesChangedCount());

        // nothing changed: every owned figure goes
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        // With no changed figures the export sends every owned one, adding col002=3.
        screen.findViewById(R.id.brickset_export).performClick();
        assertEquals("Your minifigures were exported to Brickset.", dialogMessage());
        assertEquals("{col002=3, col019=2}", brickset.collection("collector").toString());
    }

    @Test
    public void refusedExportKeepsChangedFlags() throws Exception {
        setHave("8683-2", 3);
        BricksetActivity screen = loggedIn();
        // A hash the service refuses makes the export fail; the changed flag stays set and nothing
        // is stored.
        ServiceLocator.brickset().setLoggedIn("collector", "not-a-hash");

        screen.findViewById(R.id.brickset_export).performClick();
        assertEquals("Your minifigures could not be exported to Brickset.", dialogMessage());
        assertEquals(1, ServiceLocator.db().getMinifigHavesChangedCount());
        assertTrue(brickset.collection("collector").isEmpty());
    }

    @Test
    public void logoutClearsUserAndMenuOpensLoginAgain() throws Exception {
        BricksetActivity screen = loggedIn();
        screen.findViewById(R.id.brickset_logout).performClick();
        // Logout finishes the screen, clears the login and blanks the username, so the menu routes
        // to the login screen again.
        assertTrue(screen.isFinishing());
        assertFalse(ServiceLocator.brickset().isLoggedIn());
        assertEquals("", ServiceLocator.prefs().getBrickSetUsername());
        assertTrue(openImportExport() instanceof BricksetLoginActivity);
    }
}
