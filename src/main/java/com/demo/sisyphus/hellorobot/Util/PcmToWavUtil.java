/*
 * Wraps raw PCM audio in a 44-byte WAV header, copying either from a PCM file or from a byte
 * array. A constructor sets the sample rate, channel count and bit depth that the header reuses;
 * the default is 16 kHz mono 16-bit. Both writers compute the byte rate, write the header through
 * writeWaveFileHeader and then append the samples unchanged.
 */
package com.demo.sisyphus.hellorobot.Util;

import android.media.AudioFormat;
import android.media.AudioRecord;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PcmToWavUtil {

    /**
     * 缓存的音频大小
     */
    private int mBufferSize;
    /**
     * 采样率
     */
    private int mSampleRate = 16000;

    /**
     * 声道数
     */
    int channels = 1;

    /**
     * 声道配置
     */
    private int mChannel = AudioFormat.CHANNEL_IN_MONO;

    /**
     * 编码
     */
    private int mEncoding = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * 位深
     */
    private int mBits = 16;

    /**
     * For unsupported parameters, getMinBufferSize returns a negative error code; pcmToWav then
     * copies with a buffer of its own size.
     */
    public PcmToWavUtil() {
        this.mBufferSize = AudioRecord.getMinBufferSize(mSampleRate, mChannel, mEncoding);
    }

    /**
     * @param sampleRate sample rate、采样率
     * @param channel    channel、声道
     * @param encoding   Audio data format、音频格式
     */
    public PcmToWavUtil(int sampleRate, int channel, int encoding) {
        this.mSampleRate = sampleRate;
        this.mChannel = channel;
        this.mEncoding = encoding;
        // bitCount counts the set bits of the channel mask, so CHANNEL_IN_STEREO (left plus right)
        // gives 2; a mask with no bits set gives 0.
        this.channels = Integer.bitCount(channel);
        // Any encoding other than 8-bit or float, including unrecognized values, is written as
        // 16-bit.
        this.mBits = encoding == AudioFormat.ENCODING_PCM_8BIT ? 8 : encoding == AudioFormat.ENCODING_PCM_FLOAT ? 32 : 16;
        this.mBufferSize = AudioRecord.getMinBufferSize(mSampleRate, mChannel, mEncoding);
    }

    /**
     * pcm文件转wav文件
     *
     * @param inFilename  源文件路径
     * @param outFilename 目标文件路径
     */
    public void pcmToWav(String inFilename, String outFilename) {
        long totalAudioLen;
        long totalDataLen;
        long longSampleRate = mSampleRate;
        // Bytes per second, for example 16 bits × 16000 Hz × 1 channel / 8 = 32000; it is computed
        // in int before widening to long.
        long byteRate = mBits * mSampleRate * channels / 8;
        byte[] data = new byte[mBufferSize > 0 ? mBufferSize : 4096];
        try (FileInputStream in = new FileInputStream(inFilename);
             FileOutputStream out = new FileOutputStream(outFilename)) {
            // The header sizes are taken from the whole input file's length before any bytes are
            // copied.
            totalAudioLen = in.getChannel().size();
            //由于不包括RIFF和WAV
            totalDataLen = totalAudioLen + 36;
            writeWaveFileHeader(out, totalAudioLen, totalDataLen, longSampleRate, channels, byteRate);
            int len;
            while ((len = in.read(data)) != -1) {
                out.write(data, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * In-memory variant: the header lengths are data.length and data.length + 36, and the stream
     * is closed in finally even after an error.
     */
    public void pcm2W(byte[] data,String outFile){
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outFile);
            long byteRate = mBits * mSampleRate * channels / 8;
            writeWaveFileHeader(out, data.length, data.length+36, mSampleRate, channels, byteRate);
            out.write(data);
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 输出wave文件的头部
     */
    private void writeWaveFileHeader(FileOutputStream out, long totalAudioLen,
                                     long totalDataLen, long longSampleRate, int channels, long byteRate)
            throws IOException {
        // Multi-byte fields are little-endian, low byte first; 16 is the fmt chunk length and 1
        // marks uncompressed PCM (3 float samples).
        byte[] header = new byte[]
                {
                        'R', 'I', 'F', 'F', //0-3位关键字
                        (byte) (totalDataLen & 0xff),  //4至7位，
                        (byte) ((totalDataLen >> 8) & 0xff),
                        (byte) ((totalDataLen >> 16) & 0xff),
                        (byte) ((totalDataLen >> 24) & 0xff),
                        'W', 'A', 'V', 'E', //8至11位格式
                        'f', 'm', 't', ' ', //12-15位：'fmt '
                        16, 0, 0, 0, //16-19位:一般为16，表示fmt的长度
                        (byte) (mBits == 32 ? 3 : 1), 0, //20-21位为编码方式。
                        (byte) channels, 0,
                        (byte) (longSampleRate & 0xff),
                        (byte) ((longSampleRate >> 8) & 0xff),
                        (byte) ((longSampleRate >> 16) & 0xff),
                        (byte) ((longSampleRate >> 24) & 0xff),
                        (byte) (byteRate & 0xff),
                        (byte) ((byteRate >> 8) & 0xff),
                        (byte) ((byteRate >> 16) & 0xff),
                        (byte) ((byteRate >> 24) & 0xff),
                        (byte) (channels * mBits / 8), 0,
                        (byte) mBits, 0,
                        'd', 'a', 't', 'a',//36-39位为data
                        (byte) (totalAudioLen & 0xff),
                        (byte) ((totalAudioLen >> 8) & 0xff),
                        (byte) ((totalAudioLen >> 16) & 0xff),
                        (byte) ((totalAudioLen >> 24) & 0xff),
                };
        // Writes exactly the 44 header bytes. A rate of 16000 (0x3E80) is stored as 0x80, 0x3E,
        // 0x00, 0x00, and mono 16-bit gives a block align of 2; lengths above 4 GiB lose their
        // high bits in the 32-bit fields.
        out.write(header, 0, 44);
    }
}
