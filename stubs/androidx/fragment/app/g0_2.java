// Stand-in name for R8's merged ActivityResultContracts (R8 name androidx.fragment.app.g0_2), by id:
// 1 and 4 = StartActivityForResult (result a_2), 2 = OpenMultipleDocuments, 3 = RequestMultiplePermissions.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import androidx.activity.result.a_2;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

public class g0_2 extends ActivityResultContract<Object, Object> {
    private final int id;

    public g0_2(int id) {
        this.id = id;
    }

    @Override
    public Intent createIntent(Context context, Object input) {
        switch (id) {
            case 2: return new ActivityResultContracts.OpenMultipleDocuments().createIntent(context, (String[]) input);
            case 3: return new ActivityResultContracts.RequestMultiplePermissions().createIntent(context, (String[]) input);
            default: return (Intent) input;
        }
    }

    @Override
    public SynchronousResult<Object> getSynchronousResult(Context context, Object input) {
        if (id != 3) return null;
        SynchronousResult<?> result = new ActivityResultContracts.RequestMultiplePermissions().getSynchronousResult(context, (String[]) input);
        return result == null ? null : new SynchronousResult<>(result.getValue());
    }

    @Override
    public Object parseResult(int resultCode, Intent intent) {
        switch (id) {
            case 2: return new ActivityResultContracts.OpenMultipleDocuments().parseResult(resultCode, intent);
            case 3: return new ActivityResultContracts.RequestMultiplePermissions().parseResult(resultCode, intent);
            default: return new a_2(resultCode, intent);
        }
    }
}
