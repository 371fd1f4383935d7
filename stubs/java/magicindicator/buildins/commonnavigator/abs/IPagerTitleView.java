// Stand-in for MagicIndicator's IPagerTitleView (package magicindicator.buildins.commonnavigator.abs).
package magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
