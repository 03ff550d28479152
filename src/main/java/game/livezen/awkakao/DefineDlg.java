package game.livezen.awkakao;

/**
 * Marker type of the game's popups; CustomDialog implements it.
 */
public interface DefineDlg {
}
