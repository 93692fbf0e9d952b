/*
 * Builds Android ACTION_SEND intents from the ShareItem given at construction and starts them,
 * either through a system chooser or aimed at a fixed package or component. Text shares join the
 * item's title, description and share URL into one string. Image shares first write the bitmap
 * into MediaStore with insertImage to get a content URI. They do this inside the storage
 * permission callback, and a denial shows the storage rationale toast instead. The context and
 * shareItem fields are set once and read by every method.
 */
package com.braretix.meite.utils.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import com.braretix.meite.BaseActivity.PermissionCallback;
import com.braretix.meite.utils.AppConfig;
import com.braretix.meite.utils.ToastUtils;
import com.braretix.meite.utils.UiUtils;

import java.util.List;

public class ShareHelper {
    private Context context;
    private ShareUtil.ShareItem shareItem;

    public ShareHelper(Context context, ShareUtil.ShareItem shareItem) {
        this.context = context;
        this.shareItem = shareItem;
    }

    public void shareText() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // Joined as title, space, description, two spaces, URL; title A, description B and URL u
        // give "A B  u".
        String shareContent4Someone = shareItem.getTitle() + " " + shareItem.getDescription() + "  " + shareItem.getShareUrl();
        intent.putExtra(Intent.EXTRA_TEXT, shareContent4Someone);
        intent.setType("text/plain");
        // The chooser lets the user pick any app that accepts plain text, with the given label as
        // its title.
        context.startActivity(Intent.createChooser(intent, "分享到"));
    }

    /**
     * Sends the bitmap or, when it is null, the item's text straight to the com.tencent.mobileqq
     * JumpActivity component; if that package is not installed, only the channel's error toast is
     * shown.
     */
    public void shareImageToQq(final Bitmap bitmap) {
        if (!UiUtils.isPackageInstalled(context, ShareChannel.QQ_FRIEND.packageName)) {
            ToastUtils.showToast(ShareChannel.QQ_FRIEND.errorMessage);
        } else {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            if (bitmap != null) {
                // The permission callback writes the image type and stream onto the same final
                // intent that is started below, which is why intent is declared final.
                boolean checkStoragePermissionCheckResult = UiUtils.checkStoragePermission(context, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        intent.setType("image/*");
                        Uri screenshotUri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null, null));
                        intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.showToast(AppConfig.PermissionType.EXTRA_STORAGE.rationale);
                    }
                });
                if (checkStoragePermissionCheckResult) {
                    ToastUtils.showToast("未知错误");
                }
            } else {
                intent.setType("text/plain"); // 纯文本
                intent.putExtra(Intent.EXTRA_SUBJECT, shareItem.getTitle());
                // Unlike shareText, no separator is placed between description and URL, so A, B
                // and u give "A Bu".
                String shareContent4Someone = shareItem.getTitle() + " " + shareItem.getDescription() + shareItem.getShareUrl();
                intent.putExtra(Intent.EXTRA_TEXT, shareContent4Someone);
            }
            // Starting an activity from a context that may not be an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            intent.setComponent(comp);
            context.startActivity(intent);
        }
    }

    /**
     * Shares shareItem's own bitmap, not a parameter, through a chooser once storage permission is
     * granted.
     */
    public void shareImage() {
        UiUtils.checkStoragePermission(context, new PermissionCallback() {
            @Override
            public void onGranted() {
                // insertImage stores the bitmap in the shared image collection and returns its URI
                // as a string, which is parsed and passed as EXTRA_STREAM for the receiving app to
                // read.
                Uri screenshotUri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), shareItem.getBitmap(), null, null));
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                intent.setType("image/*");
                context.startActivity(Intent.createChooser(intent, "分享到"));
            }

            @Override
            public void onDenied() {
                ToastUtils.showToast(AppConfig.PermissionType.EXTRA_STORAGE.rationale);
            }
        });
    }

    /**
     * Sends the bitmap directly to the com.tencent.mm ShareToTimeLineUI component, with no
     * chooser.
     */
    public void shareImageToWeChatMoments(@NonNull final Bitmap bitmap) {
        UiUtils.checkStoragePermission(context, new PermissionCallback() {
            @Override
            public void onGranted() {
                Uri screenshotUri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null, null));

                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                // The combined text goes in the "Kdescription" extra only when isShareTextTogether
                // is false; otherwise only the image is sent.
                if (!shareItem.isShareTextTogether()) {
                    String description = shareItem.getTitle() + " " + shareItem.getDescription() + "  " + shareItem.getShareUrl();
                    intent.putExtra("Kdescription", description);
                }
                context.startActivity(intent);
            }

            @Override
            public void onDenied() {
                ToastUtils.showToast(AppConfig.PermissionType.EXTRA_STORAGE.rationale);
            }
        });
    }

    /**
     * Targets the com.tencent.mm ShareImgUI component with plain text in the same format as
     * shareText, so no chooser appears.
     */
    public void shareTextToWeChat() {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String shareContent4Someone = shareItem.getTitle() + " " + shareItem.getDescription() + "  " + shareItem.getShareUrl();
        intent.putExtra(Intent.EXTRA_TEXT, shareContent4Someone);
        context.startActivity(intent);
    }

    /**
     * Same ShareImgUI target as shareTextToWeChat, but it sends only the image stream, with no
     * text extras.
     */
    public void shareImageToWeChat(@NonNull final Bitmap bitmap) {
        UiUtils.checkStoragePermission(context, new PermissionCallback() {
            @Override
            public void onGranted() {
                Uri screenshotUri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null, null));

                Intent intent = new Intent();
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                intent.setComponent(comp);
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                context.startActivity(intent);
            }

            @Override
            public void onDenied() {
                ToastUtils.showToast(AppConfig.PermissionType.EXTRA_STORAGE.rationale);
            }
        });
    }

    public void shareImageToWeibo(final Bitmap bitmap) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        // When no activity handles images at all, the method ends without any toast.
        if (!resInfos.isEmpty()) {
            boolean hasSinaWeibo = false;
            for (ResolveInfo resInfo : resInfos) {
                // Matching is case-insensitive on both package and activity name. The first match
                // starts the permission flow and break stops the scan, so at most one share is
                // launched.
                if (resInfo.activityInfo.packageName.toLowerCase().contains("com.sina.weibo")
                        || resInfo.activityInfo.name.toLowerCase().contains("com.sina.weibo")) {
                    UiUtils.checkStoragePermission(context, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // Subject and text extras are added only when isShareTextTogether is
                            // false, using the title, two spaces, description, one space, URL.
                            if (!shareItem.isShareTextTogether()) {
                                intent.putExtra(Intent.EXTRA_SUBJECT, shareItem.getTitle()); // 标题
                                String shareContent4Someone = shareItem.getTitle() + "  " + shareItem.getDescription() + " " + shareItem.getShareUrl();
                                intent.putExtra(Intent.EXTRA_TEXT, shareContent4Someone); // 内容
                            }
                            Uri screenshotUri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null, null));
                            intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                            // setPackage limits resolution to that package and leaves the exact
                            // activity to the system, unlike the component-based methods above.
                            intent.setPackage("com.sina.weibo");
                            context.startActivity(intent);
                        }

                        @Override
                        public void onDenied() {
                            ToastUtils.showToast(AppConfig.PermissionType.EXTRA_STORAGE.rationale);
                        }
                    });
                    hasSinaWeibo = true;
                    break;
                }
            }
            // hasSinaWeibo is still false here only when the list had entries but none matched.
            if (!hasSinaWeibo) {
                ToastUtils.showToast("未安装新浪微博客户端或新浪微博客户端版本过低！");
            }
        }
    }
}
