package com.midafen.utils;

import android.content.Context;
import android.content.Intent;

import com.midafen.Class_Global;
import com.midafen.greendaodb.DaoMaster;
import com.midafen.greendaodb.DaoSession;
import com.midafen.greendaodb.TblLocationMaster;
import com.midafen.greendaodb.TblLocationMasterDao;

/**
 * The stored route: the location fixes kept in greenDAO's TblLocationMaster until the next punch.
 */
public class Utilities {
    private final DaoSession daoSession;

    public Utilities(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, Class_Global.GREENDAO);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /** Deletes every stored fix. */
    public void truncateDatabase() {
        daoSession.getTblLocationMasterDao().deleteAll();
    }

    /** The stored fixes, oldest first, as "latitude,longitude,time in ms" joined by ";". */
    public String getLocationRouteHistory() {
        StringBuilder route = new StringBuilder();
        for (TblLocationMaster row : daoSession.getTblLocationMasterDao().queryBuilder()
                .orderAsc(TblLocationMasterDao.Properties.Id).list()) {
            if (route.length() > 0) {
                route.append(';');
            }
            route.append(row.getLatitude()).append(',').append(row.getLongitude()).append(',').append(row.getDate());
        }
        return route.toString();
    }

    /**
     * Sends Class_Global.BROADCAST_NAME with the extras latitude and longitude to this app's own
     * receivers (Fragment_Pin_Location registers its receiver on the activity, not exported).
     */
    public void broadcastLocation(Context context, double latitude, double longitude) {
        Intent intent = new Intent(Class_Global.BROADCAST_NAME);
        intent.setPackage(context.getPackageName());
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        context.sendBroadcast(intent);
    }
}
