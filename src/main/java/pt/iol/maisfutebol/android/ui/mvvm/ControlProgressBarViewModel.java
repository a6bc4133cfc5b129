/*
 * Counts the Single operations a view model has in flight so that subclasses can show or hide a
 * progress indicator. Each Single composed with the transformer from createProgressTransformer
 * raises progressCount when subscribed and lowers it on success or error. Either way, it calls the
 * subclass's onProgressChanged after the change. The transformer holds the view model weakly, so a
 * view model that has been collected is skipped without effect.
 */
package pt.iol.maisfutebol.android.ui.mvvm;

import android.app.Application;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.core.SingleTransformer;

import java.lang.ref.WeakReference;

public abstract class ControlProgressBarViewModel extends RxViewModel {

    /**
     * Number of subscribed Singles that have not yet finished. Two overlapping calls move it 0, 1,
     * 2, then 1 and 0 as each one ends.
     */
    public int progressCount = 0;

    public ControlProgressBarViewModel(@NonNull Application application) {
        super(application);
    }

    public abstract void onProgressChanged();

    public <U> ControlProgressBarSingleTransformer<U, ControlProgressBarViewModel> createProgressTransformer() {
        return new ControlProgressBarSingleTransformer<>(this);
    }

    public static class ControlProgressBarSingleTransformer<U, VM extends ControlProgressBarViewModel> implements SingleTransformer<U, U> {

        public final WeakReference<VM> viewModelRef;

        public ControlProgressBarSingleTransformer(VM viewModel) {
            viewModelRef = new WeakReference<>(viewModel);
        }

        @NonNull
        @Override
        public SingleSource<U> apply(@NonNull Single<U> upstream) {
            return upstream.doOnSubscribe(disposable -> {
                VM model = viewModelRef.get();
                if (model != null) {
                    model.progressCount++;
                    model.onProgressChanged();
                }
            }).doAfterSuccess(t -> {
                VM model = viewModelRef.get();
                if (model != null) {
                    model.progressCount--;
                    model.onProgressChanged();
                }
            }).doOnError(throwable -> {
                VM model = viewModelRef.get();
                if (model != null) {
                    model.progressCount--;
                    model.onProgressChanged();
                }
            });
        }
    }
}
