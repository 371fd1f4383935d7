package sjz.cn.bill.placeorder.signlock.fragment;

/**
 * 共享的签收锁：locks other hosts shared with the user.
 */
public class FragmentShareSignLock extends FragmentSignLockBase {

    @Override
    protected int getListType() {
        return 1;
    }
}
