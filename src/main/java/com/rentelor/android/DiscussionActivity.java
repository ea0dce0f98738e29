/*
 * Shows an event's comments as a list that loads more pages from the service as the user scrolls
 * to the end, and lets the user post a new comment. A refresh loads page 0 into eventComments
 * through onRefresh and onRefreshOk. onScroll records how far down the list is visible, and
 * onScrollStateChanged uses that to start FetchMoreEventCommentsTask for the next page, which
 * appends through the adapter. The adapter reads eventComments directly, so each change to that
 * list is followed by notifyDataSetChanged or a refresh. A comment posted in
 * PostEventCommentActivity comes back through onActivityResult and is put first.
 */
package com.rentelor.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.rentelor.android.task.FetchMoreEventCommentsTask;
import com.rentelor.android.task.FetchUserIdentityBusyTask;
import com.rentelor.android.util.ActivityUtil;
import com.rentelor.android.util.ApplicationUtil;
import com.rentelor.android.util.DateUtil;
import com.rentelor.android.util.ImageUtil;
import com.rentelor.android.util.TopMost;
import com.rentelor.android.view.EventCommentViewHolder;
import com.rentelor.android.view.FoxflyAdapter;
import com.rentelor.error.FoxflyException;
import com.rentelor.type.EventCommentData;
import com.rentelor.type.EventCommentInfo;

import java.util.ArrayList;
import java.util.List;

public class DiscussionActivity extends RefreshableFoxflyListActivity implements TopMost, AbsListView.OnScrollListener {
    /**
     * Request code for the post screen; onActivityResult acts only on a result that carries it.
     */
    private static final int REQUEST_COMMENT_CODE = 1;

    /**
     * Backing list for the adapter, shared by refresh, paging and posting. It is never reassigned,
     * so the adapter always reads this same instance.
     */
    private List<EventCommentInfo> eventComments = new ArrayList<EventCommentInfo>();
    private Adapter adapter = new Adapter();
    /**
     * Result of the last page-0 load, kept from onRefresh until onRefreshOk reads it.
     */
    private EventCommentData data;
    private LinearLayout footView;
    /**
     * Gate for paging. It is cleared while a page load runs and after a load that returns nothing
     * or fails. Only a non-empty page or onPreRefresh sets it again.
     */
    private boolean canScroll;
    /**
     * Last page asked for. onPreRefresh resets it to 0 and each load pre-increments it, so the
     * first load from scrolling asks for page 1.
     */
    private int pageIndex;
    /**
     * One past the index of the last visible row, as computed in onScroll.
     */
    private int lastItemPosition;
    /**
     * Total that the adapter count is compared with to tell whether more comments remain to load.
     */
    private int allEventCommentsCount;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A new comment goes at the top. The total is raised by one so the adapter count still
        // matches it in onScrollStateChanged. The list is shown again in place of any empty view
        // that an empty or failed load left.
        if (resultCode == RESULT_OK && requestCode == REQUEST_COMMENT_CODE) {
            EventCommentInfo commentInfo = (EventCommentInfo) data.getSerializableExtra("EVENT_COMMENT_INFO");
            adapter.addItem(commentInfo);
            setLoadingView(true);
            allEventCommentsCount++;
            setSelection(0);
        }
    }

    @Override
    public void onPreRefresh() {
        super.onPreRefresh();
        // Starting again from page 0 and reopening the paging gate lets a refresh recover from a
        // page load that left canScroll false.
        pageIndex = 0;
        canScroll = true;
    }

    @Override
    public void onRefresh() throws FoxflyException {
        // Always fetches page 0 for the current event id; later pages come only from
        // onScrollStateChanged.
        data = Application.getServiceProvider().getEventComments(ApplicationUtil.getEventId(), 0);
        allEventCommentsCount = data.getAllPageCount();
    }

    @Override
    public void onRefreshOk() {
        // The list is filled before super.onRefreshOk so that call sees the new comments. Clearing
        // first drops pages appended before the refresh.
        eventComments.clear();
        eventComments.addAll(data.getEventComments());
        super.onRefreshOk();
    }

    @Override
    protected ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected String getEmptyInfo() {
        return getString(R.string.no_discussion);
    }

    @Override
    protected void ensureUi() {
        super.ensureUi();
        setRightAction(R.drawable.title_refresh_action, onRefreshClickListener);
        setLeftButtonAction(getString(R.string.post), onPostClickListener);
        footView = (LinearLayout) findViewById(R.id.foot);
        // Makes this activity the scroll listener that drives paging.
        getListView().setOnScrollListener(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.discussion_activity;
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.discussion);
    }

    private View.OnClickListener onRefreshClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            refresh();
        }
    };

    private View.OnClickListener onPostClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            Intent intent = new Intent(DiscussionActivity.this, PostEventCommentActivity.class);
            startActivityForResult(intent, REQUEST_COMMENT_CODE);
        }
    };

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // More comments load only when paging is open, not all comments are loaded yet, the last
        // row is on screen and scrolling has stopped. Example: with a total of 25 and 10 loaded,
        // rows 3 to 9 visible give lastItemPosition 3 + 7 = 10, equal to the count, so page 1 is
        // fetched at idle.
        if (canScroll && adapter.getCount() != allEventCommentsCount
                && lastItemPosition == adapter.getCount()
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            footView.setVisibility(View.VISIBLE);
            // Closing the gate before the task starts keeps later idle events from starting a
            // second load of the same page.
            canScroll = false;
            new FetchMoreEventCommentsTask(this, ++pageIndex) {
                protected void onExecuteOk() {
                    super.onExecuteOk();
                    footView.setVisibility(View.GONE);
                    // A null or empty page leaves canScroll false, so no further loads happen
                    // until a refresh.
                    if (getEventComments() != null && getEventComments().size() > 0) {
                        adapter.addItems(getEventComments());
                        canScroll = true;
                    }
                }

                protected void onExecuteFailed() {
                    super.onExecuteFailed();
                    footView.setVisibility(View.GONE);
                }
            }.execute();
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible row 3 with 7 rows visible gives 10, which equals the adapter
        // count once the last loaded row shows.
        lastItemPosition = firstVisibleItem + visibleItemCount;
    }

    /**
     * Presents eventComments as list rows. addItem puts a posted comment first and addItems
     * appends a fetched page, and each then notifies the list.
     */
    private class Adapter extends FoxflyAdapter<EventCommentInfo> {
        public void addItem(EventCommentInfo commentInfo) {
            eventComments.add(0, commentInfo);
            notifyDataSetChanged();
        }

        public void addItems(List<EventCommentInfo> eventCommentInfos) {
            eventComments.addAll(eventCommentInfos);
            notifyDataSetChanged();
        }

        public int getCount() {
            return eventComments == null ? 0 : eventComments.size();
        }

        public EventCommentInfo getItem(int position) {
            return eventComments.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            EventCommentViewHolder holder;
            // A new row creates its holder; a recycled row gets its holder back from the view's
            // tag.
            if (convertView == null) {
                holder = new EventCommentViewHolder(DiscussionActivity.this);
                convertView = holder.view;
            } else {
                holder = (EventCommentViewHolder) convertView.getTag();
            }
            EventCommentInfo comment = eventComments.get(position);
            ImageUtil.setRemoteImage(holder.userIcon, comment.getUserImageUrl(), true, false);
            // Click listeners are created on every bind, so a recycled row opens the user or image
            // of the comment it now shows.
            holder.userIcon.setOnClickListener(new OnUserIconClickListener(comment.getUserId()));
            String picUrl = comment.getImageUrl();
            // The picture is shown only when the comment has an image URL. The row displays the
            // thumbnail URL, while a click opens the full one.
            boolean visible = !TextUtils.isEmpty(picUrl);
            holder.eventImage.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible) {
                ImageUtil.setRemoteImage(holder.eventImage, comment.getThumbnailImageUrl(), false, false);
                holder.eventImage.setOnClickListener(new OnEventImageClickListener(picUrl));
            }
            // Rows with empty text hide the content view, so a recycled row never shows text left
            // from an earlier comment.
            if (!TextUtils.isEmpty(comment.getContent())) {
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setText(comment.getContent());
            } else {
                holder.contentText.setVisibility(View.GONE);
            }
            holder.userNameText.setText(comment.getUserName());
            holder.timeText.setText(DateUtil.getDateDescription(comment.getCreateTime()));
            return convertView;
        }
    }

    /**
     * Opens the profile of a comment's author, fetching that user's identity first.
     */
    private class OnUserIconClickListener implements View.OnClickListener {
        private int userId;

        public OnUserIconClickListener(int userId) {
            this.userId = userId;
        }

        public void onClick(View v) {
            // fetch user identity
            new FetchUserIdentityBusyTask(DiscussionActivity.this, userId) {
                protected void onExecuteOk() {
                    super.onExecuteOk();
                    // Runs only after the fetch succeeds, and uses the identity the task returned.
                    ActivityUtil.startShowUserIdentityActivity(DiscussionActivity.this, getUserIdentity());
                }
            }.execute();
        }
    }

    /**
     * Opens the image viewer with the full image URL under the "IMAGE_URL" extra.
     */
    private class OnEventImageClickListener implements View.OnClickListener {
        private String imageUrl;

        public OnEventImageClickListener(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void onClick(View v) {
            Intent intent = new Intent(DiscussionActivity.this, ViewImageActivity.class);
            intent.putExtra("IMAGE_URL", imageUrl);
            startActivity(intent);
        }
    }
}
