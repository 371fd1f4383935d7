// Stand-in for Baidu's IDcardQualityProcess (com.baidu.idcardquality), a native ID-card quality
// model. Plain stand-in: no model is ever loaded, so there is nothing to release.
package com.baidu.idcardquality;

public class IDcardQualityProcess {
    private static final IDcardQualityProcess INSTANCE = new IDcardQualityProcess();

    public static IDcardQualityProcess getInstance() {
        return INSTANCE;
    }

    public void releaseModel() {
    }
}
