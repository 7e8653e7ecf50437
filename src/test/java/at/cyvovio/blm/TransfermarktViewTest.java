/*
 * Drives the transfer market tab of the main menu activity under Robolectric. openMarket opens the
 * tab and waits for the first rows. It then renders rows near the end of each page so that the
 * list grows to 60 and then 80 entries, and every test starts from that state. The helpers read
 * rows straight from the list adapter, with footers left out of the count. filter and sortBy click
 * a control, then wait for the list to reload before asserting. The tests cover the balance and
 * deadline texts, sorting, filtering by position, club and search text, buying and selling, and a
 * failed list request.
 */
package at.cyvovio.blm;

import static at.cyvovio.blm.HauptmenueActivityTest.openTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TransfermarktViewTest extends AppTest {

	private HauptmenueActivity activity;
	private TransfermarktView market;
	/**
	 * Latest dialog opened by filter, kept so that a test can still read the dialog's radio group
	 * after the dialog has closed.
	 */
	private Dialog filterDialog;

	private void openMarket() throws Exception {
		activity = openTab(R.id.transfermarktLayoutButton);
		market = activity.getTransfermarktView();
		// Both the first page and the transfers counter arrive asynchronously, so the test waits
		// for both before paging.
		waitFor(() -> buyCount() > 0 && !text(R.id.transfersTxt).isEmpty());
		// Rendering row 29 through the adapter is what lets the list grow past its first page; the
		// returned view is not used.
		buyRow(29);
		waitFor(() -> buyCount() >= 60);
		buyRow(59);
		// 80 is the full unfiltered list, which later tests expect again after a filter is
		// cleared.
		waitFor(() -> buyCount() == 80);
		settle();
	}

	private ListView buyList() {
		return (ListView) market.findViewById(R.id.kaufenListView);
	}

	private String text(int id) {
		return ((TextView) market.findViewById(id)).getText().toString();
	}

	/**
	 * Builds the row without a recycled view, so each call inflates and binds it from the
	 * adapter's current data.
	 */
	private View buyRow(int position) {
		return buyList().getAdapter().getView(position, null, buyList());
	}

	private String buyName(int position) {
		return ((TextView) buyRow(position).findViewById(R.id.playerTxt)).getText().toString();
	}

	private int buyCount() {
		// The adapter's count includes footer views, so they are subtracted; with one footer and
		// 80 players the adapter reports 81 and this returns 80.
		return buyList().getAdapter().getCount() - buyList().getFooterViewsCount();
	}

	/** Sets up the filter dialog with setup, then filters and waits for the list. */
	private void filter(java.util.function.Consumer<Dialog> setup, int expected) throws Exception {
		// The speichernBtn click opens the filter dialog that ShadowDialog hands back on the next
		// line.
		market.findViewById(R.id.speichernBtn).performClick();
		Dialog dialog = filterDialog = ShadowDialog.getLatestDialog();
		setup.accept(dialog);
		dialog.findViewById(R.id.filternBtn).performClick();
		// Waits until the dialog has closed, the activity's laden indicator is hidden and the
		// count matches; an expected count of 0 is valid, as the search for Niemand shows.
		waitFor(() -> !dialog.isShowing() && !activity.laden.isShowing() && buyCount() == expected);
		assertEquals(expected, buyCount());
	}

	/** Sorts by a column and checks who comes first once the list is back. */
	private void sortBy(int button, String first) throws Exception {
		market.findViewById(button).performClick();
		// The same button toggles the order, so the wait is on the expected first name and not
		// just on a non-empty list.
		waitFor(() -> buyCount() > 0 && buyName(0).equals(first));
		assertEquals(first, buyName(0));
		settle();
	}

	@Test
	public void buyListSortsAndPagesAndShowsTheBalance() throws Exception {
		openMarket();
		// The balance uses dots as thousands separators and a trailing euro sign.
		assertEquals("20.000.000 €", text(R.id.kontostandTxt));
		assertEquals("0", text(R.id.transfersTxt));
		assertEquals("Annahmeschluss: Sa, 15:30 Uhr", text(R.id.annahmeschlussTxt));
		java.util.Set<String> names = new java.util.HashSet<String>();
		for (int i = 0; i < buyCount(); i++) {
			names.add(buyName(i));
		}
		// 80 distinct names show that the three loaded pages hold no duplicate players.
		assertEquals(80, names.size());

		sortBy(R.id.nameRBtn, "A. Auer");
		sortBy(R.id.nameRBtn, "D. Wolf");
	}

	@Test
	public void filtersByPositionAndClubSearchesAndClears() throws Exception {
		openMarket();
		// An untouched dialog narrows the list to the 20 Angriff players, so that is the dialog's
		// preset choice.
		filter(dialog -> { }, 20);
		assertEquals("Filtern nach \"Angriff\"", text(R.id.filternNachTxt));
		assertEquals("Angriff", ((TextView) buyRow(0).findViewById(R.id.positionTxt)).getText().toString());

		// The third club button gives 8 players, and the header names that club.
		filter(dialog -> ((RadioGroup) dialog.findViewById(R.id.vereineRbtns)).getChildAt(2).performClick(), 8);
		assertEquals("Filtern nach \"USW\"", text(R.id.filternNachTxt));

		filter(dialog -> {
			RadioGroup clubs = (RadioGroup) dialog.findViewById(R.id.vereineRbtns);
			clubs.getChildAt(2).performClick();
			((EditText) dialog.findViewById(R.id.sucheEditText)).setText("wolf");
		}, 4);
		// Entering a search text clears the club choice: the group reports -1, meaning no button
		// is checked, and the header shows the search instead of the club.
		assertEquals(-1, ((RadioGroup) filterDialog.findViewById(R.id.vereineRbtns)).getCheckedRadioButtonId());
		assertEquals("Suche nach \"wolf\"", text(R.id.filternNachTxt));

		market.findViewById(R.id.filterLoeschenLayout).performClick();
		// Runs the pending main looper tasks so that the reload after clearing has finished before
		// the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, market.findViewById(R.id.filterLoeschenLayout).getVisibility());
		assertEquals(80, buyCount());
		sortBy(R.id.nameRBtn, "A. Auer");
	}

	@Test
	public void buyingMovesThePlayerIntoTheSquad() throws Exception {
		openMarket();
		// The fifth club button also gives 8 players, and the first of them is bought.
		filter(dialog -> ((RadioGroup) dialog.findViewById(R.id.vereineRbtns)).getChildAt(4).performClick(), 8);
		String name = buyName(0);
		buyRow(0).findViewById(R.id.standardLine).performClick();
		assertTrue(alertText().endsWith("\"" + name + "\" kaufen?"));
		press(DialogInterface.BUTTON_POSITIVE);
		// Both the success alert and the transfers counter must update before the squad is
		// checked.
		waitFor(() -> (name + " wurde gekauft!").equals(alertText()) && text(R.id.transfersTxt).equals("1"));
		assertEquals(name + " wurde gekauft!", alertText());
		assertEquals("1", text(R.id.transfersTxt));
		ExpandableListView squad = (ExpandableListView) activity.getMeineTeamView().findViewById(R.id.ExpandableListView);
		// The squad grows to 17, one more than the 16 the sell list shows in the next test.
		waitFor(() -> squadSize(squad) == 17);
		assertEquals(17, squadSize(squad));
	}

	/**
	 * Sums the children of the first four groups and takes one off each group as a non-player row;
	 * for example, children counts of 3, 6, 6 and 4 give 2 + 5 + 5 + 3 = 15.
	 */
	private static int squadSize(ExpandableListView list) {
		int players = 0;
		for (int g = 0; g < 4; g++) {
			players += list.getExpandableListAdapter().getChildrenCount(g) - 1;
		}
		return players;
	}

	@Test
	public void sellListSellsAndKeepsItsOwnEmptyText() throws Exception {
		openMarket();
		ExpandableListView squad = (ExpandableListView) activity.getMeineTeamView().findViewById(R.id.ExpandableListView);
		// Rendering the first squad row starts loading its club logo, and the wait makes sure the
		// drawable is set before the sell list is opened.
		ImageView logo = (ImageView) squad.getExpandableListAdapter().getChildView(0, 1, false, null, squad).findViewById(R.id.vereinslogoImg);
		waitFor(() -> logo.getDrawable() != null);
		// A search with no match leaves 0 rows and shows keineSpielerTxt.
		filter(dialog -> ((EditText) dialog.findViewById(R.id.sucheEditText)).setText("Niemand"), 0);
		assertEquals(View.VISIBLE, market.findViewById(R.id.keineSpielerTxt).getVisibility());

		// The toast count is taken before switching to the sell tab, so exactly one new toast is
		// expected from rendering the rows.
		int toasts = ShadowToast.shownToastCount();
		market.findViewById(R.id.verkaufenRbtn).performClick();
		ExpandableListView sell = (ExpandableListView) market.findViewById(R.id.verkaufenExpandableListView);
		waitFor(() -> squadSize(sell) == 16 && !activity.laden.isShowing());
		assertEquals(16, squadSize(sell));
		assertEquals(View.GONE, market.findViewById(R.id.keineVerkaufenSpielerTxt).getVisibility());
		View row = sell.getExpandableListAdapter().getChildView(0, 1, false, null, sell);
		sell.getExpandableListAdapter().getChildView(2, 3, false, null, sell); // the row of the unfit player (id 18)
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertNotNull(((BitmapDrawable) ((ImageView) row.findViewById(R.id.vereinslogoImg)).getDrawable()).getBitmap());

		String name = ((TextView) row.findViewById(R.id.playerTxt)).getText().toString();
		row.findViewById(R.id.standardLine).performClick();
		assertEquals("Möchtest du den Spieler \"" + name + "\" verkaufen?", alertText());
		press(DialogInterface.BUTTON_POSITIVE);
		// Selling drops the sell list from 16 to 15 and also counts as one transfer.
		waitFor(() -> squadSize(sell) == 15 && text(R.id.transfersTxt).equals("1"));
		assertEquals(15, squadSize(sell));
		assertEquals("1", text(R.id.transfersTxt));

		// Switching buy, sell, buy must leave each list with a single footer and keep the buy
		// list's empty text, because the Niemand search is still active.
		market.findViewById(R.id.kaufenRbtn).performClick();
		market.findViewById(R.id.verkaufenRbtn).performClick();
		market.findViewById(R.id.kaufenRbtn).performClick();
		assertEquals(View.VISIBLE, market.findViewById(R.id.keineSpielerTxt).getVisibility());
		assertEquals(1, buyList().getFooterViewsCount());
		assertEquals(1, sell.getFooterViewsCount());
		// Clearing the filter brings players back and hides the empty text.
		market.findViewById(R.id.filterLoeschenLayout).performClick();
		assertEquals(View.GONE, market.findViewById(R.id.keineSpielerTxt).getVisibility());
	}

	@Test
	public void aFailedBuyListRequestClosesTheLoadingIndicator() throws Exception {
		activity = openTab(R.id.transfermarktLayoutButton);
		market = activity.getTransfermarktView();
		// Waits for the first page only, with no paging, before the failing request is made.
		waitFor(() -> buyCount() > 0 && !text(R.id.transfersTxt).isEmpty());
		settle();
		// Requests the buy list from an address with no reply; only the closing of the loading
		// indicator is checked afterwards.
		market.kaufenlisteParse("http://api.kickoff-game.example/mobil/fehlt.php", "kaufenGesamt");
		waitFor(() -> !activity.laden.isShowing());
		assertFalse(activity.laden.isShowing());
	}
}
