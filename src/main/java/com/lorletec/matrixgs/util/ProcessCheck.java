package com.lorletec.matrixgs.util;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.system.AppUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 此类是关于进程id的实现类
 */

public class ProcessCheck {
    private static final String TAG = ProcessCheck.class.getSimpleName();

    private static String sThisProcessName;
    private static int sThisProcessId;

    private static final int PROC_UNKNOWN = -1;
    private static final int PROC_UI = 1;
    private static final int PROC_PUSH = 2;
    private static final int PROC_CORE = 3;
    private static final int PROC_LEAK_CANARY = 4;
    private static final int PROC_QALSERVICE = 5;

    @Retention(RetentionPolicy.CLASS)
    public @interface ProcessId {
    }

    // 静态代码块,在类加载初始化的时候比构造函数更早执行
    static {
        // Runs once per process, because each process loads this class separately. The result
        // stays fixed for the life of the process.
        sThisProcessName = AppUtil.getProcessName();//得到当前进程名字
        // Null becomes empty so lastIndexOf works. An empty name has no colon and counts as the UI
        // process.
        if (sThisProcessName == null) sThisProcessName = "";
        int colon = sThisProcessName.lastIndexOf(':');//得到字符串的最后一个:的位置
        // For example, "pkg:pushservice" gives ":pushservice" and PROC_PUSH. A name without a
        // colon gives ":", which is the main process.
        String suffix = colon == -1 ? ":" : sThisProcessName.substring(colon);//之后的字符（得到进程名字）（例如:pushservice）
        sThisProcessId = processSuffixToProcessId(suffix);
    }

    /**
     * @return Returns the currentProcess Name. 返回当前进程名字
     */
    public static String currentProcessName() {
        return sThisProcessName;
    }

    /**
     * Returns the current ProcessId.返回当前进程id 静态代码块初始化的值
     */
    public static int currentProcessId() {
        return sThisProcessId;
    }

    /**
     * @return Returns true if the current process is the UI's app process.
     */
    public static boolean isUiProcess() {
        return sThisProcessId == PROC_UI;
    }

    /**
     * @return Returns true if the current process is the push process.
     * 判断当前进程是不是pushservice进程
     */
    public static boolean isPushProcess() {
        return sThisProcessId == PROC_PUSH;
    }

    /**
     * @return Returns 判断当前进程是不是CoreService进程
     */
    public static boolean isCoreProcess() {
        return sThisProcessId == PROC_CORE;
    }

    /**
     * @return Returns true if the current process is the :leakcanary process.
     */
    public static boolean isLeakCanaryProcess() {
        return sThisProcessId == PROC_LEAK_CANARY;
    }

    private static int processSuffixToProcessId(String suffix) {
        // Matching is exact and case-sensitive, so ":QALSERVICE" must stay uppercase, and
        // ":PushService" falls to default.
        switch (suffix) {
            case ":":
                return PROC_UI;
            case ":pushservice":
                return PROC_PUSH;
            case ":coreservice":
                return PROC_CORE;
            case ":leakcanary":
                return PROC_LEAK_CANARY;
            case ":QALSERVICE":
                return PROC_QALSERVICE;
            default:
                // This runs inside the static initializer. When DebugEnv.isDebug() is true, the
                // first use of ProcessCheck fails with ExceptionInInitializerError. Otherwise the
                // result is PROC_UNKNOWN.
                if (DebugEnv.isDebug()) {
                    Logg.w(TAG, "Unknown process id: " + suffix);
                    // Fail fast on debug builds
                    throw new RuntimeException("Unknown process id: " + suffix);
                }
                return PROC_UNKNOWN;
        }
    }
}
