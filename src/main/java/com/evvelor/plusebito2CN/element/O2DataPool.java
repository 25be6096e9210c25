/*
 * Buffers wave points in a linked list, trimming the oldest from the front under the list's own
 * lock; getWaveDataListPit returns that live list, not a copy.
 */
package com.evvelor.plusebito2CN.element;

import com.evvelor.plusebito2CN.utils.SuperLogUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Wave point buffer; addDataPit, removeData and removeDatapart lock on the list itself.
 */
public class O2DataPool {
    private List<Float> waveDateListPit = new LinkedList<>();

    public void addDataPit(List<Float> waveListDataPits) {
        synchronized (waveDateListPit) {
            // Trimming runs before the append: at 251 points, 200 are removed, leaving 51, and
            // then the batch is added, so the size can still pass 250.
            if (waveDateListPit.size() > 250) {
                //抛弃多余的数据
                for (int i = 0; i < (200); i++)
                    waveDateListPit.remove(0);
            }

            waveDateListPit.addAll(waveListDataPits);
        }
        SuperLogUtils.d("waveDataListPit--:" + waveListDataPits.size());
    }

    public void removeData() {
        synchronized (waveDateListPit) {
            waveDateListPit.clear();
        }
    }

    public void removeDatapart() {
        synchronized (waveDateListPit) {
            // E.g. 130 points gives 70 removals, leaving 60.
            int delNum = waveDateListPit.size() - 60;
            /*达到125个点时只保留最新的60个*/
            if (waveDateListPit.size() >= 125) {
                for (int i = 0; i < (delNum); i++)
                    waveDateListPit.remove(0);

            }
        }
    }


    public List<Float> getWaveDataListPit() {
        return waveDateListPit;
    }
}
