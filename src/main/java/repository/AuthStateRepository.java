package repository;

import com.tapsdk.antiaddiction.AntiAddictionHttp;
import com.tapsdk.antiaddiction.utils.SdkState;
import com.tds.common.net.ResponseBean;
import com.tds.common.net.json.TypeRef;

import java.util.Collections;

import rx.Observable;
import user.UserInfo;

/**
 * Reads the signed-in account's record from the server.
 */
public class AuthStateRepository {

    /**
     * The identity the account named by SdkState's user token has on record; its fields are empty
     * when it has none.
     */
    public Observable<UserInfo> loadUserInfo(String clientId) {
        return AntiAddictionHttp.get(new TypeRef<ResponseBean<UserInfo>>() {
        }, AntiAddictionHttp.ACCOUNT, Collections.singletonMap("client_id", clientId), SdkState.INSTANCE.userToken);
    }
}
