package app.game;

import android.content.DialogInterface;

import app.graphics.RecordStorage;

/** Handler for the save nick name dialog close callback. */
public final class NickSaveListener implements DialogInterface.OnClickListener {
    public final GameRenderer game;

    public NickSaveListener(GameRenderer game) {
        this.game = game;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        game.setViewState(2);
        game.message = GameRenderer.nickEditText.getText().toString();
        byte[][] tmp = new byte[5][30];
        for (int r = 0; r < 5; r++) {
            for (int s = 0; s < 30; s++) {
                tmp[r][s] = 0;
            }
        }
        // Uses the default charset. The name must fit in nickRecords[0] after its one-byte length
        // prefix.
        tmp[0] = game.message.getBytes();
        int len = tmp[0].length;
        game.nickRecords[0][0] = (byte) len;
        for (int i = 0; i < len; i++) {
            game.nickRecords[0][i + 1] = tmp[0][i];
        }
        try {
            // The layout is a 4-byte length followed by 5 rows of 30 bytes. offset always ends at 154,
            // which is under 1024.
            byte[] nickData = new byte[1024];
            RecordStorage.setRecordName("hp_nick");
            RecordStorage.writeInt(0, nickData, 0);
            int offset = 4;
            for (int q = 0; q < 5; q++) {
                for (int r = 0; r < 30; r++) {
                    nickData[offset] = game.nickRecords[q][r];
                    offset++;
                }
            }
            if (offset < 1024) {
                // The first four bytes hold the record length.
                RecordStorage.writeInt(offset, nickData, 0);
                RecordStorage.save(offset, nickData);
            }
        } catch (Exception ignored) {
        }
        // Storage errors are swallowed above, and the names are reloaded from storage either way.
        game.loadNicknames();
        game.frameIndex3 = 1;
        game.lineOffsets[8] = 1;
        GameRenderer.soundPlayer.playMusic(3, true, false);
        game.animationStep = 20;
    }
}
