/*
 * Lets a caller obtain the tab adapter that a fragment exposes.
 */
package kr.co.telranix.android.sms.service;

public interface FragmentInterface {

    TabAdapterInterface getAdapter();
}
