/*
 * Serves one or two pre-built fragments as pager pages and pulls the checked students from a
 * page's adapter. getCount reports the tab count given to the constructor, while getItem knows
 * only positions 0 and 1. getDataList relies on each page fragment implementing FragmentInterface
 * so it can reach that page's TabAdapterInterface.
 */
package kr.co.telranix.android.sms.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Lists;

import java.util.List;

import kr.co.telranix.android.sms.service.FragmentInterface;
import kr.co.telranix.android.sms.vo.StudentItem;

public class PagerAdapter extends FragmentStatePagerAdapter {

    private int mNumOfTabs;
    private Fragment tab1;
    private Fragment tab2;
    private int div;
    private String transferStr;
    private ObjectMapper mapper = new ObjectMapper();

    public PagerAdapter(FragmentManager fm, int NumOfTabs, Fragment tab1) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.tab1 = tab1;
    }

    public PagerAdapter(FragmentManager fm, int NumOfTabs, Fragment tab1, Fragment tab2) {
        this(fm, NumOfTabs, tab1);
        this.tab2 = tab2;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1 return null; with the one-fragment constructor, position 1
        // returns null too.
        switch (position) {
            case 0:
                return tab1;
            case 1:
                return tab2;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

    public List<StudentItem> getDataList(int index) {
        List<StudentItem> studentList = Lists.newArrayList();
        FragmentInterface tab = null;
        switch (index) {
            case 0:
                tab = (FragmentInterface) tab1;
                break;
            case 1:
                tab = (FragmentInterface) tab2;
                break;
            default:
                break;
        }
        // Delegates to whichever adapter the fragment holds, so ordering and duplicate handling
        // follow that adapter's getCheckedStudents.
        return tab.getAdapter().getCheckedStudents();
    }
}
