package com.calvofen.call.screen.ringtones.engine.eventbus;

//事件执行在哪个线程
public enum ThreadMode {
    SINGLE,//单一线程（所有方法使用一个线程）
    COMPUTATION,//CPU计算线程
    IO,//IO线程
    TRAMPOLINE,//当前线程有排队机制
    NEW_THREAD,//产生一个新线程
    /**
     * MAIN suits subscribers that touch views, which Android allows only on that thread.
     */
    MAIN;//主线程
}
