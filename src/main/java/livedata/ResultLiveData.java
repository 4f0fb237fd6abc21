package livedata;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

/**
 * The LiveData a use case publishes its result through. The use cases write it from their IO
 * dispatcher as well as from the main thread, so a write off the main thread is posted.
 */
public class ResultLiveData<T> extends MutableLiveData<T> {

    @Override
    public void setValue(T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setValue(value);
        } else {
            super.postValue(value);
        }
    }
}
