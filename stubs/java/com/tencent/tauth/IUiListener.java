// Stand-in for the QQ SDK's IUiListener: the result callbacks of sign-in, user info and share.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
