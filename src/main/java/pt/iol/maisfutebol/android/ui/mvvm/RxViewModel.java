package pt.iol.maisfutebol.android.ui.mvvm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * View model that owns its subscriptions: every one added here is disposed when the view model is
 * cleared, so no request outlives the screen that made it.
 */
public abstract class RxViewModel extends AndroidViewModel {

    public final CompositeDisposable disposables = new CompositeDisposable();

    public RxViewModel(@NonNull Application application) {
        super(application);
    }

    public boolean addDisposable(Disposable disposable) {
        return disposables.add(disposable);
    }

    @Override
    protected void onCleared() {
        disposables.clear();
        super.onCleared();
    }
}
