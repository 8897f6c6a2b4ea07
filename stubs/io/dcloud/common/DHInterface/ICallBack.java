// Stand-in for the uni-app host's generic callback.
package io.dcloud.common.DHInterface;

public interface ICallBack {
    Object onCallBack(int pType, Object pArgs);
}
