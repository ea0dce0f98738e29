/*
 * Facade that forwards each member operation to a single MemberDatabase opened in its constructor,
 * so constructing it opens the shared database and callers never pass the table name.
 */
package com.rentelor.android.sqlite;

import android.content.Context;

import com.rentelor.type.IdentityInfo;

import java.util.List;

public class MemberProvider {

	private MemberDatabase database = null;

	public MemberProvider(Context context){
		database = new MemberDatabase(context);
	}
	
	public void addMember(IdentityInfo identityInfo){
		database.insertItem(identityInfo);
	}
	
	public void addMembers(List<IdentityInfo> members){
		database.insertItems(members);
	}
	
	public void deleteMembers(){
		database.clear();
	}
	
	public void deleteMember(IdentityInfo identityInfo){
		database.deleteItem(identityInfo);
	}
	
	public List<IdentityInfo> getMembers(){
		return database.fetchAllMembers();
	}
	
}
