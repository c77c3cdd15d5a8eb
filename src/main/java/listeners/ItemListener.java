/*
 * AppManager's app-list observer (kind 2), on the main thread: the loaded list goes into the
 * adapter, the list replaces the loading view. A failed load leaves the loading view up.
 */
package listeners;

import android.view.View;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import app.serverlist.ItemAdapter;
import org.galmevex.android.client.ui.AppManager;

public final class ItemListener implements Observer<Object> {
    public final int kind;
    public final AppManager manager;

    public ItemListener(int kind, AppManager manager) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final void onSubscribe(Disposable d) {
    }

    @Override
    public final void onNext(Object apps) {
        ItemAdapter adapter = new ItemAdapter();
        adapter.data = apps;
        manager.appAdapter = adapter;
        manager.recyclerView.setAdapter(adapter);
        manager.recyclerView.setVisibility(View.VISIBLE);
        manager.loadingView.setVisibility(View.GONE);
    }

    @Override
    public final void onError(Throwable e) {
    }

    @Override
    public final void onComplete() {
    }
}
