// Stand-in for the uni-app host's system-event listener (activity results reach features through it).
package io.dcloud.common.DHInterface;

public interface ISysEventListener {
    enum SysEventType {
        onActivityResult
    }

    boolean onExecute(SysEventType pEventType, Object pArgs);
}
