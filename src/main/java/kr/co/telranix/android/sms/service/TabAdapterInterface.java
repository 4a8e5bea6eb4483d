/*
 * Exposes the students currently checked in a tab's adapter list.
 */
package kr.co.telranix.android.sms.service;

import java.util.List;

import kr.co.telranix.android.sms.vo.StudentItem;

public interface TabAdapterInterface {

    List<StudentItem> getCheckedStudents();
}
