/*
 * Adapts Android's ImageDecoder to Glide's ResourceDecoder. decode reads the decode format,
 * downsample strategy, hardware permission and preferred color space from the Options. It then
 * hands subclasses a header listener that applies them. A subclass's decodeWithListener must pass
 * that listener to ImageDecoder, or no sizing, allocator or color-space settings take effect.
 * handles accepts every source.
 */
package app.image;

import android.annotation.SuppressLint;
import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.os.Build;
import android.util.Log;
import android.util.Size;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.PreferredColorSpace;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.bumptech.glide.load.resource.bitmap.HardwareConfigState;

import java.io.IOException;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

public abstract class ImageDecoderResourceDecoder<T>
    implements ResourceDecoder<ImageDecoder.Source, T>
{

    /**
     * Shared Glide policy that decides whether a hardware bitmap may be used for a given size.
     */
    public final HardwareConfigState bitmapPolicy = HardwareConfigState.getInstance();

    public abstract Resource<T> decodeWithListener(ImageDecoder.Source source, int width, int height, ImageDecoder.OnHeaderDecodedListener listener)
        throws IOException;

    @Override
    public final boolean handles(ImageDecoder.Source source, Options options)
    {
        return true;
    }

    @Override
    public final Resource<T> decode(ImageDecoder.Source source, final int width, final int height, Options options)
        throws IOException
    {
        final DecodeFormat decodeFormat = options.get(com.bumptech.glide.load.resource.bitmap.Downsampler.DECODE_FORMAT);
        final DownsampleStrategy downsampleStrategy = options.get(DownsampleStrategy.OPTION);
        final boolean hardwareAllowed;
        // A missing option counts as not allowed, which avoids unboxing a null Boolean.
        if(options.get(com.bumptech.glide.load.resource.bitmap.Downsampler.ALLOW_HARDWARE_CONFIG) != null && options.get(com.bumptech.glide.load.resource.bitmap.Downsampler.ALLOW_HARDWARE_CONFIG).booleanValue())
            hardwareAllowed = true;
        else
            hardwareAllowed = false;
        final PreferredColorSpace colorSpace = options.get(com.bumptech.glide.load.resource.bitmap.Downsampler.PREFERRED_COLOR_SPACE);
        return decodeWithListener(source, width, height, new ImageDecoder.OnHeaderDecodedListener() {

            @Override
            @SuppressLint("Override")
            public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source headerSource)
            {
                // Allocator 3 is used only when the shared policy approves the requested size with
                // the hardware flag; otherwise allocator 1 is used.
                if(bitmapPolicy.isHardwareConfigAllowed(width, height, hardwareAllowed, false))
                    decoder.setAllocator(3);
                else
                    decoder.setAllocator(1);
                if(decodeFormat == DecodeFormat.PREFER_RGB_565)
                    decoder.setMemorySizePolicy(0);
                decoder.setOnPartialImageListener(new ImageDecoder.OnPartialImageListener() {

                    @Override
                    public boolean onPartialImage(ImageDecoder.DecodeException exception)
                    {
                        // Returning false refuses partial images, so a truncated source fails the
                        // decode instead of producing a partly drawn bitmap.
                        return false;
                    }
                });
                Size size = info.getSize();
                int targetWidth;
                int targetHeight;
                // 0x80000000 is Integer.MIN_VALUE; when a requested dimension equals it, the
                // source's own dimension is used instead, and each axis is checked separately.
                if(width == 0x80000000)
                    targetWidth = size.getWidth();
                else
                    targetWidth = width;
                if(height == 0x80000000)
                    targetHeight = size.getHeight();
                else
                    targetHeight = height;
                // Both axes use one factor, so the aspect ratio is kept; for example, a 4000x3000
                // source with factor 0.25 resizes to 1000x750 after rounding.
                float scaleFactor = downsampleStrategy.getScaleFactor(size.getWidth(), size.getHeight(), targetWidth, targetHeight);
                int resizeWidth = Math.round((float)size.getWidth() * scaleFactor);
                int resizeHeight = Math.round((float)size.getHeight() * scaleFactor);
                // The level check comes first, so the long message is built only when that level
                // is enabled for the tag.
                if(Log.isLoggable("ImageDecoder", 2))
                    Log.v("ImageDecoder", (new StringBuilder()).append("Resizing from [").append(size.getWidth()).append("x").append(size.getHeight()).append("]").append(" to [").append(resizeWidth).append("x").append(resizeHeight).append("] scaleFactor: ").append(scaleFactor).toString());
                decoder.setTargetSize(resizeWidth, resizeHeight);
                if(Build.VERSION.SDK_INT >= 28)
                {
                    boolean useDisplayP3;
                    // Display P3 is chosen only when it was requested and the image's own color
                    // space is known and wide-gamut; otherwise sRGB is used.
                    if(colorSpace == PreferredColorSpace.DISPLAY_P3 && info.getColorSpace() != null && info.getColorSpace().isWideGamut())
                        useDisplayP3 = true;
                    else
                        useDisplayP3 = false;
                    decoder.setTargetColorSpace(ColorSpace.get(useDisplayP3 ? ColorSpace.Named.DISPLAY_P3 : ColorSpace.Named.SRGB));
                    // Returning here keeps the SDK 26 branch from overriding the color space
                    // chosen above.
                    return;
                }
                if(Build.VERSION.SDK_INT >= 26)
                    decoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
            }
        });
    }

}
