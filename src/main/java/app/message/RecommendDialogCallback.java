/*
 * Listener for OnlineStateDialog that saves the user's choice as the recommend setting on the
 * server and then updates the MessageFragment indicator. Choosing online sends true and shows
 * state 1; choosing do-not-disturb sends false and shows state 2. Results arrive on the main
 * thread, and the subscriptions are disposed with the host activity's lifecycle. Errors go to
 * TransferCallback and leave the indicator unchanged.
 */
package app.message;

import app.dialog2.OnlineStateDialog;
import app.error2.TransferCallback;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.SingleSubscribeProxy;
import service.ServiceLocator;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.NotifyRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class RecommendDialogCallback implements OnlineStateDialog.OnlineStateListener {

        public final MessageFragment fragment;

        public RecommendDialogCallback(MessageFragment fragment) {
            this.fragment = fragment;
        }

        private void onRecommendOpenSuccess(Boolean bl) {
            // The emitted Boolean is not checked, so any successful result shows state 1.
            MessageFragment.updateOnlineStatusFromDialog(this.fragment, 1);
        }

        private void onRecommendCloseSuccess(Boolean bl) {
            // The emitted Boolean is not checked, so any successful result shows state 2.
            MessageFragment.updateOnlineStatusFromDialog(this.fragment, 2);
        }

        /**
         * The dialog and position arguments are not read. requireActivity throws
         * IllegalStateException if the fragment is no longer attached when the choice arrives.
         */
        @Override
        public void onOnlineSelected(OnlineStateDialog dialog, int position) {
            ((SingleSubscribeProxy) NotifyRepository.getInstance().setRecommendOpen(true).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this.fragment.requireActivity())))).subscribe((Consumer<Boolean>) opened -> this.onRecommendOpenSuccess(opened), (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
        }

        /**
         * Same flow as onOnlineSelected, but it turns recommend off.
         */
        @Override
        public void onWuraoSelected(OnlineStateDialog dialog, int position) {
            ((SingleSubscribeProxy) NotifyRepository.getInstance().setRecommendOpen(false).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this.fragment.requireActivity())))).subscribe((Consumer<Boolean>) closed -> this.onRecommendCloseSuccess(closed), (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
        }
    }
