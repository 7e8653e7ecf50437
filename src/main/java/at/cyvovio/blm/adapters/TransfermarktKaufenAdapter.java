/*
 * Supplies rows of the TransfermarktView's buy list in one of two modes, the overall list or a
 * filtered list, chosen by bez. setContent appends each delivered page to the matching list, and
 * getView renders from the active one. Rendering a page's last row asks the view for the next
 * page. Club logos are cached in the activity's vereinslogos map and otherwise downloaded in the
 * background. Tapping a row opens the view's buy dialog, and tapping the overlay line opens its
 * market-closed alert instead.
 */
package at.cyvovio.blm.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.cyvovio.blm.HauptmenueActivity;
import at.cyvovio.util.Log;
import at.cyvovio.blm.R;
import at.cyvovio.blm.TransfermarktView;
import at.cyvovio.blm.image.IImageListener;
import at.cyvovio.blm.image.ImageLoader;
import at.cyvovio.blm.objects.TransfermarktKaufenObject;

import java.util.ArrayList;
import java.util.List;

public class TransfermarktKaufenAdapter extends BaseAdapter {

	private HauptmenueActivity ha;
	private TransfermarktView tv;
	/**
	 * Active list key, either "kaufenGesamt" or "kaufenFilter". getCount returns 0 for any other
	 * value.
	 */
	private String bez = "kaufenGesamt";

	/**
	 * Pages requested so far per mode. Page n ends at position n*30-1.
	 */
	public int pageGesamt = 1;
	public int pageFilter = 1;

	/**
	 * kaufen holds the list last passed to setContent. The other two lists accumulate every page
	 * delivered for their mode.
	 */
	public List<TransfermarktKaufenObject> kaufen = new ArrayList<TransfermarktKaufenObject>();
	public List<TransfermarktKaufenObject> kaufenGesamt = new ArrayList<TransfermarktKaufenObject>();
	public List<TransfermarktKaufenObject> kaufenFilter = new ArrayList<TransfermarktKaufenObject>();

	public TransfermarktKaufenAdapter(HauptmenueActivity ha,
			TransfermarktView tv) {
		this.ha = ha;
		this.tv = tv;
	}

	/**
	 * Shows the overall list again, keeping the filtered rows, and has the view mark its name-sort
	 * arrow for that list.
	 */
	public void showKaufenGesamt() {
		bez = "kaufenGesamt";
		this.notifyDataSetChanged();
		tv.setActiveArrowSortnameKaufenGesamt();
	}

	/**
	 * Makes bez the active mode and appends the entries to kaufenGesamt when bez is
	 * "kaufenGesamt", otherwise to kaufenFilter.
	 */
	public void setContent(List<TransfermarktKaufenObject> kaufenObjectList,
			String bez) {
		this.bez = bez;
		kaufen = kaufenObjectList;

		for (TransfermarktKaufenObject curr : kaufen) {
			if (bez.equals("kaufenGesamt")) {
				kaufenGesamt.add(curr);
			} else {
				kaufenFilter.add(curr);
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (bez.equals("kaufenGesamt")) {
			return kaufenGesamt.size();
		} else if (bez.equals("kaufenFilter")) {
			return kaufenFilter.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row layout on each call, so the listeners and logo set below belong to
		// this row alone.
		View tkplayer = LayoutInflater.from(tv.getContext()).inflate(
				R.layout.transfermarktkaufen_player, null, true);
		LinearLayout standardline = (LinearLayout) tkplayer
				.findViewById(R.id.standardLine);
		LinearLayout overlayline = (LinearLayout) tkplayer
				.findViewById(R.id.overlayLine);
		final ImageView vereinslogoImg = (ImageView) tkplayer
				.findViewById(R.id.vereinslogoImg);
		TextView nameTxt = (TextView) tkplayer.findViewById(R.id.playerTxt);
		TextView wertTxt = (TextView) tkplayer.findViewById(R.id.wertTxt);
		TextView noteTxt = (TextView) tkplayer.findViewById(R.id.noteTxt);
		TextView positionTxt = (TextView) tkplayer
				.findViewById(R.id.positionTxt);

		final String name;
		String wert;
		String note;
		String spielposition;
		final int kickerid;
		final int vereinid;
		int kickerzustand;
		boolean overlay;
		if (bez.equals("kaufenGesamt")) {
			TransfermarktKaufenObject tko = kaufenGesamt.get(position);
			name = tko.getKickername();
			wert = tko.getMarktwert();
			note = tko.getNote();
			spielposition = tko.getPositionen_bez();
			kickerid = tko.getKicker_id();
			vereinid = tko.getVerein();
			kickerzustand = tko.getKicker_zustand();
			// Boolean.parseBoolean yields true only for "true", ignoring case. Any other string,
			// or null, yields false.
			overlay = Boolean.parseBoolean(tko.getOverlay());
			// With pageGesamt at 1 this fires at position 29, the thirtieth player. The counter
			// then moves to 2 and the next trigger becomes 59.
			if (position == (pageGesamt * 30) - 1) {
				// Load the next page when the last entry of the current page is shown
				tv.nextPageGesamt();
				pageGesamt++;
			}
		} else {
			TransfermarktKaufenObject tko_fi = kaufenFilter.get(position);
			name = tko_fi.getKickername();
			wert = tko_fi.getMarktwert();
			note = tko_fi.getNote();
			spielposition = tko_fi.getPositionen_bez();
			kickerid = tko_fi.getKicker_id();
			vereinid = tko_fi.getVerein();
			kickerzustand = tko_fi.getKicker_zustand();
			overlay = Boolean.parseBoolean(tko_fi.getOverlay());
			if (position == (pageFilter * 30) - 1) {
				// Load the next page when the last entry of the current page is shown
				tv.nextPageFilter();
				pageFilter++;
			}
		}
		nameTxt.setText(name);
		wertTxt.setText(wert);
		noteTxt.setText(note);
		positionTxt.setText(spielposition);

		if (overlay == true) {
			overlayline.setVisibility(View.VISIBLE);
		} else {
			overlayline.setVisibility(View.GONE);
		}

		// The logo URL also serves as the cache key, so all rows of the same club share one
		// bitmap.
		final String vereinslogoUrl = "http://images.example/img/wappen/fb/imp/50x50/"
				+ vereinid + ".png";

		if (ha.vereinslogos.containsKey(vereinslogoUrl)) {
			vereinslogoImg.setImageBitmap(ha.vereinslogos.get(vereinslogoUrl));
		} else {
			// On a cache miss the logo loads asynchronously. The listener sets the first bitmap on
			// this row's image and caches it, and ignores null or empty results.
			ImageLoader.DownloadImageTask task = new ImageLoader.DownloadImageTask(
					new IImageListener() {
						@Override
						public void imagesLoaded(ArrayList<Bitmap> images) {
							Log.d("IMAGE", "image loaded meinTeam");
							if (images != null && images.size() > 0) {
								vereinslogoImg.setImageBitmap(images.get(0));
								ha.vereinslogos.put(vereinslogoUrl, images.get(0));
							}
						}
					}, 50);
			task.execute(vereinslogoUrl);
		}

		final boolean kickerDisabled;
		// Kicker state 1 gives the row the red background and passes kickerDisabled as true to the
		// buy dialog.
		if (kickerzustand == 1) {
			standardline.setBackgroundResource(R.drawable.tabellen_zeile_rot);
			kickerDisabled = true;
		} else {
			standardline.setBackgroundResource(R.drawable.tabellen_zeile);
			kickerDisabled = false;
		}

		// The overlay line, shown when overlay is true, opens the market-closed alert rather than
		// the buy dialog.
		overlayline.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tv.transfermarktclosedAlertbox();
			}
		});

		standardline.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tv.spielerKaufenAlertbox(kickerid, name, kickerDisabled);
			}
		});
		return tkplayer;
	}
}
