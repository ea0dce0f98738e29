/*
 * Holds one RoosherInfo through a getter and setter, and clears stored data.
 */
package com.rentelor.data;

import com.rentelor.type.RoosherInfo;

public interface DataManager {

	RoosherInfo getMyInfo();

	void setMyInfo(RoosherInfo myInfo);

	void clear();

}
