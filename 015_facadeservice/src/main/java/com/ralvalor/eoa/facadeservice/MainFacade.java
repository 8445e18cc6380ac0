/*
 * Declares the calls that other modules make into the main module through one facade: showing and
 * clearing notifications, opening web pages, handling token errors and forced logout, favorites,
 * QR login results and approval-role selection. Role selection needs a fixed order. First start it
 * from a Fragment with a request code. Then pass the Intent that comes back for that code to
 * getApproveSelectRole.
 */
package com.ralvalor.eoa.facadeservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.ldy.splitbase.modulecommunication.facade.ModuleFacade;
import com.ralvalor.eoa.facadeservice.entity.PushResult;
import com.ralvalor.eoa.facadeservice.entity.office.ApprovalRoleSelectParams;
import com.ralvalor.eoa.facadeservice.entity.office.ApprovalRoleSelectedData;

import java.util.List;

public interface MainFacade extends ModuleFacade {

    void showNotification(PushResult pushResult);
    void showNotification(PushResult pushResult, int code);
    void openWebPage(String url);
    void clearAllNotification();
    void clearNotification(int code);
    boolean autoHandleTokenException(Throwable e, Context context);
    void signMsgReadStatus(final PushResult pushResult);
    void removeAppNoticeNum(long eventId, int noticeNum);
    void exitLoginWithDialog(Activity activity, String message);
    void jump2H5WithShareActivity(@Nullable Context context, String url, String title, boolean isShareBtnShow, String shareImageUrl, String shareText, long shareAppId);

    void addFavorite(int favoriteType, String favoriteTitle, String favoriteContent);
    void removeFavorite(long eventId);

    void startMyOriginate(Context context, int eventId);
    void onQRLoginScanResult(String result);
    /**
     * The requestCode is what the Fragment's onActivityResult receives back, so check it there
     * before reading the selected roles.
     */
    void startApproveRoleSelect4Result(Fragment fragment, ApprovalRoleSelectParams params, int requestCode);

    /**
     * 获取通过startApproveRoleSelect4Result方法选取的结果.
     * @param data 在Activity的onActivityResult中获取的Intent.
     * @return 选取的结果数据.
     */
    List<ApprovalRoleSelectedData> getApproveSelectRole(Intent data);
}
