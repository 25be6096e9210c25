/*
 * Pulls samples from a shared float list in groups of five and feeds them to a real-time wave view
 * and to a subclass hook that updates value labels. The constructor stores the layout, wave view,
 * data list and parameters, then at once places the wave view inside the layout's rl_wave
 * container. Each doRefreshViews call takes up to sampleDis groups from the list while holding its
 * lock, hands them to the view as an array and redraws it, logs how many values remain, and then
 * calls refreshVals with the values it took or with null.
 */
package com.evvelor.plusebito2CN.widget;

import android.os.Handler;
import android.widget.RelativeLayout;

import com.evvelor.plusebito2CN.R;
import com.evvelor.plusebito2CN.element.GeneralData;
import com.evvelor.plusebito2CN.utils.SuperLogUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 波表显示模块组件
 *
 * @param <T>
 */
public abstract class MonitorComponent<T extends GeneralData> {
    /**
     * 界面上的RelativeLayout布局空间，波表显示的整个组件容器
     */
    protected RelativeLayout rootLayout;
    /**
     * 组件需要的传入参数
     */
    private CompParameters parameters;
    /**
     * 显示波形的WaveView
     */
    private RTWaveView waveView;
    /**
     * 刷新数据来源数组链表
     */
    private List<Float> dataListPit;

    /**
     * 构造函数
     *
     * @param rootLayout
     * @param waveView
     * @param dataListPit
     * @param parameters
     */
    public MonitorComponent(RelativeLayout rootLayout, RTWaveView waveView, List<Float> dataListPit, CompParameters parameters) {
        this.rootLayout = rootLayout;
        this.waveView = waveView;
        this.dataListPit = dataListPit;
        this.parameters = parameters;
        // Attaching runs during construction, so rootLayout must already contain an rl_wave child;
        // a null layout or view skips attaching.
        addWaveViewToComponent(waveView);
    }

    /**
     * 添加波形显示控件到被定义的模块界面
     *
     * @param waveView
     */
    private void addWaveViewToComponent(RTWaveView waveView) {
        if (rootLayout == null || waveView == null)
            return;
        // The cast assumes the rl_wave child is a RelativeLayout.
        RelativeLayout rl_wave = (RelativeLayout) rootLayout.findViewById(R.id.rl_wave);
        rl_wave.addView(waveView);
    }

    /**
     * 从数据链表中取出需要的刷新数据值
     *
     * @param sampleDis
     * @return
     */
    private List<Float> getRefreshDatasFromDataList(int sampleDis) {
        List<Float> list;
        if (dataListPit == null)
            list = null;
        else {
            list = new LinkedList<Float>();
            // Locking the list object itself makes the size checks and removals below atomic
            // against any other code that synchronizes on the same list.
            synchronized (dataListPit) {
                for (int i = 0; i < sampleDis; i++) {
                    if (dataListPit.size() == 0)
                        continue;
                    // A group is taken only when at least five values remain, so a partial group
                    // stays in the pool for a later refresh; with sampleDis 3 and 12 values, two
                    // groups (10 values) are taken and 2 remain.
                    if (dataListPit.size() < 5) {
                        continue;
                    }

                    // 每次取出五个数
                    for (int k = 0; k < 5; k++) {
                        list.add(dataListPit.get(0));
                        // Removing from the head keeps the values in arrival order.
                        dataListPit.remove(0);
                    }
                }
            }
        }
        return list;
    }

    /**
     * 把刷新用的数据链表，封装成绘图用的数组
     *
     * @param list
     * @return
     */
    private Float[] getDrawListFromDatas(List<Float> list) {
        Float[] floatArray;
        if (list == null || list.size() == 0)
            floatArray = new Float[5];
        else
            floatArray = list.toArray(new Float[list.size()]);
        return floatArray;
    }

    /**
     * 执行刷新模块上的波形和各个数据值
     *
     * @param mHandler
     * @param tag
     */
    public void doRefreshViews(Handler mHandler, String tag) {
        // sampleDis counts groups of five, so one refresh takes at most 5 × sampleDis values.
        List<Float> list = getRefreshDatasFromDataList(parameters.getSampleDis());
        if (waveView != null) {
            waveView.addDatasToDrawList(getDrawListFromDatas(list));
            waveView.reDrawWave();
        }
        SuperLogUtils.d("-----数据池的数据量--数字个数：" + (dataListPit == null ? 0 : dataListPit.size()));
        // refreshVals receives null, never an empty list, when nothing was taken.
        if (list == null || list.size() == 0) {
            SuperLogUtils.d("refresh data is null");
            refreshVals(null);
        } else {
            refreshVals(list);
        }
    }

    /**
     * 刷新各个数据标签上的数字值
     *
     * @param list
     */
    protected abstract void refreshVals(List<Float> list);

    /**
     * Holds the number of five-value groups taken per refresh.
     */
    public static class CompParameters {
        /**
         * 刷新每个波的值取样点距
         */
        private int sampleDis;

        public CompParameters(int sampleDis) {
            this.sampleDis = sampleDis;
        }

        public int getSampleDis() {
            return sampleDis;
        }
    }
}
