/*
 * Lets the user reorder and toggle slide channels in a drag list and save the result. The first
 * groups arrive as a serialized list in the channel_data extra. applyChannelOrder hands a copy of
 * them to ChannelAdapter and marks the index of the last visible group as the block and fixed
 * position. Reset replaces the list with the server's defaults, and confirm posts the adapter's
 * channel string and closes once a response arrives. Close or back asks before leaving without
 * saving.
 */
package com.CalsaRen.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalsaRen.R;
import com.CalsaRen.adapter.ChannelAdapter;
import com.CalsaRen.base.BaseActivity2;
import com.CalsaRen.bean.SlideChannelListVo;
import com.CalsaRen.dialog.ConfirmDialog;
import com.CalsaRen.draglistview.DragItem;
import com.CalsaRen.draglistview.DragListView;
import com.CalsaRen.global.AppSettings;
import com.CalsaRen.network.ApiClient;
import com.CalsaRen.network.ApiRequest;
import com.CalsaRen.network.ClickTracker;
import com.CalsaRen.network.JsonResponseListener;
import com.CalsaRen.util.JsonParser;
import com.CalsaRen.util.ToastUtil;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SlideChannelActivity extends BaseActivity2 implements View.OnClickListener
{
	/**
	 * Groups in display order. This is null when the screen starts without channel_data, and the
	 * list then stays empty until a reset succeeds.
	 */
	private List<SlideChannelListVo.ChannelGroup> data;
	private ChannelAdapter channelAdapter;
	private DragListView recyclerView;

	private TextView resetButton;
	private TextView closeButton;
	private RelativeLayout confirmButton;

	/**
	 * Builds the floating view shown while dragging. It copies the first view's title and the
	 * visibility of its required, checked and new markers onto the second view, then gives that
	 * view the move icon, a selected check and the color_ebebeb background.
	 */
	private class ChannelDragItem extends DragItem
	{

		public ChannelDragItem(Context context, int layoutId)
		{
			super(context, layoutId);
		}

		@Override
		public void onBindDragView(View dragView, View itemView)
		{
			TextView dragText = (TextView) dragView.findViewById(R.id.tv_category_title);
			TextView itemText = (TextView) itemView.findViewById(R.id.tv_category_title);

			CharSequence text = dragText.getText();
			itemText.setText(text);
			itemView.findViewById(R.id.image).setBackgroundResource(R.drawable.btn_move_normal);
			itemView.findViewById(R.id.v_checked).setSelected(true);

			itemView.findViewById(R.id.tv_required).setVisibility(dragView.findViewById(R.id.tv_required).getVisibility());
			itemView.findViewById(R.id.v_checked).setVisibility(dragView.findViewById(R.id.v_checked).getVisibility());
			itemView.findViewById(R.id.iv_new).setVisibility(dragView.findViewById(R.id.iv_new).getVisibility());
			itemView.setBackgroundColor(itemView.getResources().getColor(R.color.color_ebebeb));
		}
	}
	
	/**
	 * Posts the member id and the channel string from ChannelAdapter.getChannelList.
	 */
	private ApiRequest saveChannelSettings(final String channel)
	{
		JsonResponseListener listener = new JsonResponseListener()
		{
			@Override
			public void onSuccess(JSONObject response) throws JSONException
			{
				if (isFinishing()) return;
				
				SlideChannelListVo slideChannelListVo = JsonParser.fromJson(response.toString(), SlideChannelListVo.class);
				// A code other than 200 skips only the toast; the refresh broadcast and closing
				// happen for every response that reaches onSuccess.
				if ("200".equals(slideChannelListVo.code))
				{
					ToastUtil.show(getString(R.string.coocha_slide_toast_channel_setting_ok));
				}
				
				sendBroadcast(new Intent("com.CalsaRen.ACTION_REFRESH"));
				closeActivity();
			}

			@Override
			public void onFailure(VolleyError error)
			{
				// On failure the screen stays open with the unsaved order, so the user can confirm
				// again.
				if (isFinishing()) return;
			}
		};
		
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("mid", AppSettings.getMid());
		postParams.put("channel_list", channel);

		String url = "https://slide.service.example//slide/v1/change_member_channel.json";
		return ApiClient.request(url, postParams, listener, this);
	}

	private void initViews()
	{
		resetButton = (TextView) findViewById(R.id.tv_reset);
		closeButton = (TextView) findViewById(R.id.tv_close);
		confirmButton = (RelativeLayout) findViewById(R.id.rl_confirm);

		resetButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		channelAdapter = new ChannelAdapter(this, R.id.rl_image, false);
		recyclerView = (DragListView) findViewById(R.id.drag_list_category);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		recyclerView.getRecyclerView().setVerticalScrollBarEnabled(true);
		// Only vertical dragging is allowed, and ChannelDragItem supplies the floating row view.
		recyclerView.setDragEnabled(true);
		recyclerView.setCanDragHorizontally(false);
		recyclerView.setCustomDragItem(new ChannelDragItem(SlideChannelActivity.this, R.layout.row_slide_channel));

		recyclerView.setDragListListener(new DragListView.DragListListener() {
			@Override
			public void onItemDragStarted(int position) {
			}

			@Override
			public void onItemDragEnded(int fromPosition, int toPosition) {
			}
		});

		recyclerView.setAdapter(channelAdapter, false);
	}

	/**
	 * Yes closes without saving; no only dismisses the dialog and keeps the edited order.
	 */
	private void showExitConfirm()
	{
		ClickTracker.sendClick(this, "1322", null, null);
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage(getString(R.string.coocha_slide_dialog_channel_setting_msg));
		dialog.setPositiveText(getString(R.string.yes));
		dialog.setNegativeText(getString(R.string.no));
		dialog.setPositiveListener(new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				closeActivity();
			}
		});
		dialog.setNegativeListener(new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v)
	{
		// Ignore clicks while an item is being dragged
		if (recyclerView != null && recyclerView.isDragging()) return;

		switch (v.getId())
		{
		case R.id.tv_reset:
			ClickTracker.sendClick(this, "1321", null, null);
			// The server's default order replaces data only when the response code is 200;
			// otherwise the edited order stays.
			requestDefaultChannels();
			break;

		case R.id.tv_close:
			showExitConfirm();
			break;

		case R.id.rl_confirm:
			ClickTracker.sendClick(this, "1323", null, null);
			saveChannelSettings(channelAdapter.getChannelList());
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back never closes directly; it always goes through the same confirm dialog as the close
		// button.
		showExitConfirm();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slide_channel);

		Intent intent = getIntent();
		if (intent != null)
		{
			data = (List<SlideChannelListVo.ChannelGroup>) intent.getSerializableExtra("channel_data");
		}

		initViews();
		// Must follow initViews, because applyChannelOrder uses channelAdapter and recyclerView,
		// which initViews creates.
		applyChannelOrder();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	private ApiRequest requestDefaultChannels()
	{
		JsonResponseListener listener = new JsonResponseListener()
		{
			@Override
			public void onSuccess(JSONObject response) throws JSONException
			{
				if (isFinishing()) return;

				SlideChannelListVo slideChannelListVo = JsonParser.fromJson(response.toString(), SlideChannelListVo.class);
				if (slideChannelListVo != null && "200".equals(slideChannelListVo.code))
				{
					data = slideChannelListVo.channel_order_list;
					applyChannelOrder();
				}
			}

			@Override
			public void onFailure(VolleyError error)
			{
				if (isFinishing()) return;
			}
		};

		Map<String, String> params = new HashMap<String, String>();
		params.put("mid", AppSettings.getMid());

		String url = "https://slide.service.example//slide/v1/default_channel_list.json";
		return ApiClient.request(url, params, listener, this);
	}

	/**
	 * Copies data into a new list and finds the block position in the same pass. It then gives
	 * that index to both the drag list and the adapter.
	 */
	private void applyChannelOrder()
	{
		if (data != null)
		{
			int dataSize = data.size();
			List<SlideChannelListVo.ChannelGroup> itemList = new ArrayList<SlideChannelListVo.ChannelGroup>();
			SlideChannelListVo.ChannelGroup group = null;

			// Last visible channel marks the block position
			int viewTopPosition = 0;
			// Stays 0 when no group has view_yn Y; for example, view_yn Y, Y, N, Y, N gives 3.
			for (int i = 0; i < dataSize; i++)
			{
				group = data.get(i);
				if ("Y".equals(group.view_yn))
				{
					viewTopPosition = i;
				}
				itemList.add(group);
			}

			setBlockPosition(viewTopPosition);
			channelAdapter.setFixedPosition(viewTopPosition);
			channelAdapter.setItems(itemList);
		}
	}
	
	/**
	 * Forwards to DragListView.setBlockPosition. applyChannelOrder calls it with the same index it
	 * gives the adapter as the fixed position.
	 */
	public void setBlockPosition(int position)
	{
		recyclerView.setBlockPosition(position);
	}
}
