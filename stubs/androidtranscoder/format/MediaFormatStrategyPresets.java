// Stand-in for the transcoder's output settings: the stand-in transcoder keeps the video as it is.
package androidtranscoder.format;

public class MediaFormatStrategyPresets {
    public static MediaFormatStrategyPresets createAndroid720pStrategy(int bitrate, double audioChannels) {
        // Ignores both arguments, unlike the real preset.
        return new MediaFormatStrategyPresets();
    }
}
