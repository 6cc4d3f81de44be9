package com.telradex.im.mulvideo;

import com.telradex.module.model.RoomModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide relay for multi-party video call events: callers fire notify methods and every
 * registered listener receives them in registration order.
 */
public class MulVideoManager {

    public static interface MulVideoCallListener{
        public void onCalling();

        public void onRefuse();

        public void onJoin();

        public void close();

        public void onUpdate(RoomModel roomModel);
    }

    private static MulVideoManager instance = new MulVideoManager();

    public static MulVideoManager getInstance() {
        return instance;
    }

    /**
     * Plain ArrayList with no locking, so a listener that registers or unregisters during a notify
     * loop throws ConcurrentModificationException.
     */
    public List<MulVideoCallListener> ms = new ArrayList<MulVideoCallListener>();

    /**
     * Duplicates are not filtered; a listener added twice is notified twice.
     */
    public void registerMulVideo(MulVideoCallListener l){
        ms.add(l);
    }

    public void notifyCalling(){
        for (MulVideoCallListener mcl: ms){
            mcl.onCalling();
        }
    }

    public void notifyRefuse(){
        for (MulVideoCallListener mcl: ms){
            mcl.onRefuse();
        }
    }

    public void notifyJoin(){
        for (MulVideoCallListener mcl: ms){
            mcl.onJoin();
        }
    }

    public void notifyClose(){
        for (MulVideoCallListener mcl: ms){
            mcl.close();
        }
    }

    public void notifyUpdate(RoomModel roomModel){
        for (MulVideoCallListener mcl: ms){
            mcl.onUpdate(roomModel);
        }
    }


    /**
     * Removes only the first matching entry; an unknown listener is ignored.
     */
    public void unregisterMulVideo(MulVideoCallListener mulVideoCallListener){
        ms.remove(mulVideoCallListener);
    }
}
