package game.livezen.awkakao;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="game.livezen.awkakao.permission.C2D_MESSAGE";
    }
}
