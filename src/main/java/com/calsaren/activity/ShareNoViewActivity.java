/*
 * Shows a share picker dialog over an activity with no layout of its own, and finishes when the
 * dialog is dismissed. The item to share arrives as a serialized MDPickInfoVo.PickList under the
 * data extra. Tapping a row passes its position to ShareHelper with the deal name, URL and image,
 * then logs a ClickShopData with a one-letter channel code.
 */
package com.CalsaRen.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.CalsaRen.R;
import com.CalsaRen.base.BaseNoViewActivity;
import com.CalsaRen.bean.ClickShopData;
import com.CalsaRen.bean.MDPickInfoVo;
import com.CalsaRen.network.ClickTracker;
import com.CalsaRen.util.ShareHelper;
import com.CalsaRen.view.OptionPickerDialog;

import java.util.ArrayList;

public class ShareNoViewActivity extends BaseNoViewActivity
{
	private MDPickInfoVo.PickList pickItem = null;
	
	/**
	 * Check state, position, icons and item layout are all applied before show. The dismiss
	 * listener means closing the dialog ends the activity.
	 */
	private void showShareDialog(String title, ArrayList<String> items, int[] icons, AdapterView.OnItemClickListener listener, int checkedPos, boolean hideCheck)
	{
		OptionPickerDialog dlg = new OptionPickerDialog(this);
		dlg.setDialogTitle(title);
		dlg.setItems(this, items);
		dlg.setIcons(icons);
		dlg.setHideCheck(hideCheck);
		dlg.setOnItemClickListener(listener);
		dlg.setCheckedPosition(checkedPos);
		dlg.setItemLayout(R.layout.custom_share_listitem_dialog);
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				finish();
			}
		});
		dlg.show();
	}
	
	private void initShareOptions()
	{
		String title = "공유하기";
		ArrayList<String> items = new ArrayList<String>();
		int[] icons = null;

		// Only the "G" market lists KakaoTalk
		if ("G".equals("G"))
		{
			items.add("카카오톡");
			items.add("SMS");
			items.add("트위터");
			items.add("페이스북");
			
			icons = new int[] {R.drawable.icon_kakaotalk, R.drawable.icon_sms, R.drawable.icon_twitter, R.drawable.icon_facebook};
		}
		else
		{
			items.add("SMS");
			items.add("트위터");
			items.add("페이스북");
			
			icons = new int[] {R.drawable.icon_sms, R.drawable.icon_twitter, R.drawable.icon_facebook};
		}
		
		// The icons array matches items index by index, since a row's position selects its icon
		// and, later, its share channel.
		showShareDialog(title, items, icons, itemClickListener, 0, false);
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Without the data extra there is nothing to share, so the tap is ignored and only
			// dismissing the dialog closes the activity.
			if (pickItem == null) return;

			// Without the KakaoTalk row the list starts at SMS
			if (!"G".equals("G"))
			{
				position++;
			}

			// The adjusted position follows the four-row order KakaoTalk, SMS, Twitter, Facebook.
			// For example, SMS in the three-row list is tapped at 0, becomes 1, and is logged as
			// M.
			ShareHelper helper = new ShareHelper(ShareNoViewActivity.this, pickItem.did, pickItem.sid);
			helper.share(position, pickItem.deal_name, pickItem.mweb_url + "&av_market_cg_cid=G", pickItem.deal_img, "");
			
			ClickShopData clickShopData = new ClickShopData();
			clickShopData.click_scid = "1909";
			switch (position)
			{
				case 0:
					clickShopData.s_cid = "K";
					break;
				case 1:
					clickShopData.s_cid = "M";
					break;
				case 2:
					clickShopData.s_cid = "T";
					break;
				case 3:
					clickShopData.s_cid = "F";
					break;
				default:
					break;
			}
			
			ClickTracker.sendClickShopData(getApplicationContext(), clickShopData);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		pickItem = (MDPickInfoVo.PickList) getIntent().getSerializableExtra("data");
		initShareOptions();
	}	
}
