package media;

/**
 * Kind of track in a media source.
 */
public enum TrackType {
    AUDIO
}
