/*
 * Supplies the options menu shared by activities. Activities that implement TopMost get My card
 * and Logout items, which open MyCardActivity or confirm and then run a logout. Subclasses add
 * their own items and chain to these methods, passing on item IDs they don't handle.
 */
package com.rentelor.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.rentelor.android.MainActivity;
import com.rentelor.android.MyCardActivity;
import com.rentelor.android.R;
import com.rentelor.android.task.LogoutTask;
import com.rentelor.android.util.ActivityUtil;
import com.rentelor.android.util.ApplicationUtil;
import com.rentelor.android.util.TopMost;

public class MenuImplBase implements MenuImpl {

  private Activity activity;

  public MenuImplBase(Activity activity) {
    this.activity = activity;
  }

  public Activity getActivity() {
    return activity;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Other activities get no base items, but the true return still lets the menu show any items a
    // subclass added.
    if (activity instanceof TopMost) {
      menu.add(Menu.NONE, R.id.menuitem_my_card, 0, R.string.my_card)
          .setIcon(R.drawable.ic_menu_card);
      menu.add(Menu.NONE, R.id.menuitem_logout, 0, R.string.logout_settings)
          .setIcon(R.drawable.ic_menu_logout);
    }
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean processed = true;
    switch (item.getItemId()) {
      case R.id.menuitem_my_card:
        ActivityUtil.startActivity(getActivity(), MyCardActivity.class);
        break;
      case R.id.menuitem_logout:
        logout();
        break;
      default:
        // False tells the caller the item was not handled here.
        processed = false;
        break;
    }
    return processed;
  }

  /**
   * Nothing happens until the user confirms; cancel just closes the dialog.
   */
  private void logout() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(R.string.logout_settings);
    builder.setMessage(R.string.logout_prompt);
    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog,
                          int which) {
        new LogoutTask(getActivity()) {
          @Override
          protected void onExecuteOk() {
            super.onExecuteOk();
            // Local state is cleared only after the logout task succeeds. MainActivity is then
            // started with CLEAR_TOP, which finishes any activities above an existing
            // MainActivity, while NO_HISTORY and EXCLUDE_FROM_RECENTS keep it out of the back
            // stack and the recents list.
            ApplicationUtil.clear();
            Intent intent = new Intent(MenuImplBase.this.getActivity(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            MenuImplBase.this.getActivity().startActivity(intent);
          }
        }.execute();
      }
    });
    builder.setNegativeButton(R.string.cancel, null);
    builder.create().show();
  }
}
