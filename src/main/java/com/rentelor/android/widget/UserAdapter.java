/*
 * Fills a list with one row per IdentityInfo: avatar, full name, a position and company line, a
 * location and industry line, join time and friend count. The list is replaced with setUsers or
 * extended with addItems, and each of these redraws the list. Recycled row views get their holder
 * back from the view tag. Every optional line is shown or hidden on every bind, so no text from a
 * reused row stays behind. The connection flag hides the time line.
 */
package com.rentelor.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.rentelor.android.R;
import com.rentelor.android.util.DateUtil;
import com.rentelor.android.util.ImageUtil;
import com.rentelor.android.util.ResourceUtil;
import com.rentelor.android.view.FoxflyAdapter;
import com.rentelor.android.view.FoxflyListItemUserHolder;
import com.rentelor.type.IdentityInfo;

import java.util.List;

public class UserAdapter extends FoxflyAdapter<IdentityInfo>
{
    /**
     * Stays null until setUsers is called; getCount treats null as an empty list.
     */
    private List<IdentityInfo> users;
    /**
     * When true, rows hide the join time, for example in a connections list.
     */
    private boolean isConnection = false;
    private Context context;

    public UserAdapter(Context context)
    {
        this.context = context;
    }

    public void setUsers(List<IdentityInfo> users)
    {
        this.users = users;
        notifyDataSetChanged();
    }

    public void setConnectionFlag(boolean isConnection)
    {
        this.isConnection = isConnection;
    }

    public void addItems(List<IdentityInfo> users)
    {
        // Appends in place to the same list object given to setUsers, so the caller's list grows
        // too.
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    @Override
    public IdentityInfo getItem(int position)
    {
        return users.get(position);
    }

    @Override
    public int getCount()
    {
        return users == null ? 0 : users.size();
    }

    @Override
    public long getItemId(int position)
    {
        // The position itself serves as the id, so ids follow list order rather than the user.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        FoxflyListItemUserHolder holder;
        if (convertView == null)
        {
            holder = new FoxflyListItemUserHolder(this.context);
            convertView = holder.view;
        }
        else
        {
            // Relies on a recycled row carrying its holder as the view tag, set when the holder
            // was first created.
            holder = (FoxflyListItemUserHolder)convertView.getTag();
        }

        IdentityInfo user = users.get(position);

        // 更新头像
        ImageUtil.setRemoteImage(holder.icon, user.getHeadImageUrl(), true,
                false);

        // 更新名称
        holder.firstLineText.setText(user.getFullName());

        // 更新公司和职位
        if (!TextUtils.isEmpty(user.getPosition())
                && !TextUtils.isEmpty(user.getCompany()))
        {
            holder.secondLineText.setVisibility(View.VISIBLE);
            // Example: position "Manager" and company "Shop" give "Manager Shop"; if only one is
            // set, only that one is shown.
            holder.secondLineText.setText(user.getPosition() + " "
                    + user.getCompany());
        }
        else if (!TextUtils.isEmpty(user.getPosition()))
        {
            holder.secondLineText.setVisibility(View.VISIBLE);
            holder.secondLineText.setText(user.getPosition());
        }
        else if (!TextUtils.isEmpty(user.getCompany()))
        {
            holder.secondLineText.setVisibility(View.VISIBLE);
            holder.secondLineText.setText(user.getCompany());
        }
        else
        {
            // Hiding the line is needed because a recycled row may still hold an earlier user's
            // text.
            holder.secondLineText.setVisibility(View.GONE);
        }

        // 更新位置和所在行业
        if (!TextUtils.isEmpty(user.getLocation())
                && !TextUtils.isEmpty(user.getIndustry()))
        {
            holder.thirdLineText.setVisibility(View.VISIBLE);
            // Both values are joined with "|". When only one is present, industry is checked
            // before location.
            holder.thirdLineText.setText(user.getLocation() + "|"
                    + user.getIndustry());
        }
        else if (!TextUtils.isEmpty(user.getIndustry()))
        {
            holder.thirdLineText.setVisibility(View.VISIBLE);
            holder.thirdLineText.setText(user.getIndustry());
        }
        else if (!TextUtils.isEmpty(user.getLocation()))
        {
            holder.thirdLineText.setVisibility(View.VISIBLE);
            holder.thirdLineText.setText(user.getLocation());
        }
        else
        {
            holder.thirdLineText.setVisibility(View.GONE);
        }

        // 更新时间
        if (isConnection)
        {
            holder.timeText.setVisibility(View.GONE);
        }
        else
        {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(DateUtil.getDateDescription(user
                    .getJoinEventTime()));
        }

        // The weibo view is hidden for every row, whatever the user data.
        holder.weiboView.setVisibility(View.GONE);

        // 更新联系人数
        holder.contactText.setText(String.format(ResourceUtil
                .getString(R.string.nearby_user_contact_format), user
                .getFriendCount()));

        // The bound user is stored on the holder so later handling of the row can reach it.
        holder.identityInfo = user;

        return convertView;
    }

    /**
     * @return the users
     */
    public List<IdentityInfo> getUsers()
    {
        return users;
    }

}
