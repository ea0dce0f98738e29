/*
 * Base for screens that list users: a subclass supplies fetchUsers, each refresh stores its
 * result, and subclasses read it back through getUsers.
 */
package com.rentelor.android;

import android.os.Bundle;
import android.widget.ListAdapter;

import com.rentelor.android.widget.UserAdapter;
import com.rentelor.error.FoxflyException;
import com.rentelor.type.IdentityInfo;

import java.util.List;

public abstract class UserListActivity extends RefreshableFoxflyListActivity {
    
    protected UserAdapter adapter;
    private List<IdentityInfo> users;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so getAdapter already returns it if the base class asks
        // for the adapter during its own setup.
        adapter = new UserAdapter(this);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onRefresh() throws FoxflyException {
        users = fetchUsers();
    }

    protected abstract List<IdentityInfo> fetchUsers() throws FoxflyException;

    protected List<IdentityInfo> getUsers() {
        // Null until the first refresh has run.
        return users;
    }
    
}
