// Stand-in for Baidu face SDK's LivenessTypeEnum (com.baidu.idl.face.platform): the liveness actions.
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye, Mouth, HeadLeft, HeadRight, HeadUp, HeadDown
}
