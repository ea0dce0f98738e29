/*
 * Adds a delete-all item to an activity's options menu and, after a confirming dialog, runs
 * DeleteMessageAllTask for one user. When the task succeeds, it also removes the conversation with
 * that user from the conversation provider and closes the activity. Other items go through
 * MenuImplBase.
 */
package com.rentelor.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;

import com.rentelor.android.Application;
import com.rentelor.android.R;
import com.rentelor.android.task.DeleteMessageAllTask;

public class DeleteMenuImpl extends MenuImplBase {

  private Activity activity;
  private int userId;

  public DeleteMenuImpl(Activity activity, int userId) {
    super(activity);
    this.activity = activity;
    this.userId = userId;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    menu.add(Menu.NONE, R.id.menuitem_delete, 0, R.string.delete_all)
        .setIcon(R.drawable.ic_menu_delete);
    // The base call adds the card and logout items for top-level activities and returns true, so
    // the menu is shown.
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only unmatched items are passed to the base class, whose false return means the item was not
    // handled.
    boolean processed = true;
    switch (item.getItemId()) {
      case R.id.menuitem_delete:
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.delete_all);
        builder.setMessage(R.string.delete_dialog_msg);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.ok,
                                  new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                      // The task is built inside the click handler, so each
                                      // confirmation runs a fresh task.
                                      new DeleteMessageAllTask(activity, userId) {
                                        @Override
                                        protected void onExecuteOk() {
                                          // The conversation is removed and the activity finished
                                          // only after the task reports success; the cancel button
                                          // just closes the dialog.
                                          super.onExecuteOk();
                                          Application
                                              .getConversationProvider()
                                              .deleteConversationByToId(DeleteMenuImpl.this.userId);
                                          DeleteMenuImpl.this.activity.finish();
                                        }
                                      }.execute();
                                    }
                                  }).show();
        break;
      default:
        processed = super.onOptionsItemSelected(item);
        break;
    }
    return processed;
  }
}
