package com.mm.merchantsmatter.myviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.merchantsmatter.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、滑到底部加载的 ListView
 */
public class MyTopListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * DONE hides the header, PULL_TO_REFRESH and RELEASE_TO_REFRESH follow the drag, REFRESHING
	 * keeps the header open until onRefreshComplete.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// 手指移动距离与头部移动距离之比
	private static final int RATIO = 2;

	private LinearLayout headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	private int headContentHeight;
	private int state = DONE;
	private int startY;
	private boolean isRecorded;
	private int firstItemIndex;
	private int visibleCount;
	private OnRefreshListener refreshListener;
	private OnAddBottomListener bottomListener;

	public MyTopListView(Context context) {
		super(context);
		init(context);
	}

	public MyTopListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// The header is measured before it is attached, with no size limits, to learn its natural
		// height.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		// A negative top padding of its full height hides the header above the list.
		headView.setPadding(0, -headContentHeight, 0, 0);
		addHeaderView(headView, null, false);
		setOnScrollListener(this);
		// Needed once here, because setState only updates the header when the state changes and
		// DONE is already the state.
		changeHeaderView();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
		visibleCount = visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (bottomListener != null) {
			// Passes on the values from the last onScroll so the listener can tell when the end of
			// the list is reached.
			bottomListener.onaBottomRefresh(firstItemIndex, scrollState, visibleCount);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull is tracked only if it starts with the first row at the top, or once the list
			// scrolls back to the top during the move.
			if (firstItemIndex == 0) {
				isRecorded = true;
				startY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isRecorded && firstItemIndex == 0) {
				isRecorded = true;
				startY = y;
			}
			if (isRecorded && state != REFRESHING) {
				// The header moves at half the finger speed, e.g. a 200 px drag shows 100 px of
				// header.
				int distance = (y - startY) / RATIO;
				if (distance <= 0) {
					// Dragging back above the start point hides the header again.
					setState(DONE);
				} else {
					setState(distance >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					headView.setPadding(0, distance - headContentHeight, 0, 0);
					setSelection(0);
					// Consuming the move while pulling keeps the list from scrolling under the
					// header.
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a release past the full header height starts a refresh; a shorter pull closes
			// the header.
			if (state == RELEASE_TO_REFRESH) {
				// The header stays open in REFRESHING until onRefreshComplete is called.
				setState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				setState(DONE);
			}
			isRecorded = false;
			break;
		}
		return super.onTouchEvent(event);
	}

	private void setState(int newState) {
		if (state != newState) {
			state = newState;
			changeHeaderView();
		}
	}

	private void changeHeaderView() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			arrowImageView.setRotation(180);
			tipsTextview.setText(R.string.pull_to_refresh_release_label);
			break;
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			arrowImageView.setRotation(0);
			tipsTextview.setText(R.string.pull_to_refresh_pull_label);
			break;
		case REFRESHING:
			// Zero padding shows the whole header while refreshing.
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextview.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		default:
			headView.setPadding(0, -headContentHeight, 0, 0);
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(0);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText(R.string.pull_to_refresh_pull_label);
			break;
		}
	}

	public void onRefreshComplete() {
		setState(DONE);
		// Records the local time of completion, e.g. "2024-01-31 09:05" in form.
		lastUpdatedTextView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setonaBottomListener(OnAddBottomListener bottomListener) {
		this.bottomListener = bottomListener;
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnAddBottomListener {
		void onaBottomRefresh(int firstVisibleItem, int scrollState, int visibleItemCount);
	}
}
