/*
 * Holds process-wide state in one lazily created instance: the high, low and pulse readings that
 * the blood pressure screen stores and the dashboard views read back, three animation durations in
 * milliseconds, a flag, and a list of open activities. Only getInStance is synchronized; the
 * getters, setters and list methods have no locking.
 */
package com.solvato.app.mini.bloodpress;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class APPConstants  extends Application
{
    private static APPConstants appConstants = null;

    private List<Activity> mainActivities;

    private int LeftDegree = 0;
    private int RightDegree = 0;
    private int maiboDatas = 0;
    /**
     * Durations in milliseconds that the dashboard views pick by target value: up to 100 uses
     * shortTime, 101 to 200 midTime, above 200 longTime.
     */
    private int shortTime = 1000;
    private int midTime = 2000;
    private int longTime = 3000;
    private boolean FLAG_FOR_RESET_TEST = false;

    // 构造函数
    private APPConstants()
    {
        mainActivities = new ArrayList<Activity>();
    }

    // 这里获取的是同一对象
    public synchronized static APPConstants getInStance()
    {
        if (appConstants == null)
        {
            appConstants = new APPConstants();
        }
        return appConstants;
    }

    public List<Activity> getActivities()
    {
        return mainActivities;
    }

    /**
     * The list is rebuilt after finishAll has set it to null, but only for a non-null act; a null
     * act is otherwise appended as is.
     */
    public void addActivity(Activity act)
    {
        if (act != null && mainActivities == null)
            mainActivities = new ArrayList<Activity>();
        mainActivities.add(act);
    }

    /**
     * Calls finish on each activity not already finishing, then drops the list, so getActivities
     * returns null until addActivity recreates it.
     */
    public void finishAll()
    {
        for (Activity activity : mainActivities)
        {
            if (!activity.isFinishing())
            {
                activity.finish();
            }
        }
        mainActivities = null;
    }

    public int getMaiboDatas()
    {
        return maiboDatas;
    }

    public void setMaiboDatas(int maiboDatas)
    {
        this.maiboDatas = maiboDatas;
    }

    public int getLeftDegree()
    {
        return LeftDegree;
    }

    public void setLeftDegree(int leftDegree)
    {
        this.LeftDegree = leftDegree;
    }

    public int getRightDegree()
    {
        return RightDegree;
    }

    public void setRightDegree(int rightDegree)
    {
        this.RightDegree = rightDegree;
    }

    public int getShortTime()
    {
        return shortTime;
    }

    public void setShortTime(int shortTime)
    {
        this.shortTime = shortTime;
    }

    public int getMidTime()
    {
        return midTime;
    }

    public void setMidTime(int midTime)
    {
        this.midTime = midTime;
    }

    public int getLongTime()
    {
        return longTime;
    }

    public void setLongTime(int longTime)
    {
        this.longTime = longTime;
    }

    public boolean isFLAG_FOR_RESET_TEST()
    {
        return FLAG_FOR_RESET_TEST;
    }

    public void setFLAG_FOR_RESET_TEST(boolean fLAG_FOR_RESET_TEST)
    {
        FLAG_FOR_RESET_TEST = fLAG_FOR_RESET_TEST;
    }

}
