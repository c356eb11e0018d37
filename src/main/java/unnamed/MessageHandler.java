package unnamed;

final class MessageHandler implements StringListener{
    @Override
    public void accept(String message) {
        Dialogs.showDialog(message, GermanUiStrings.RestartRequiredMessage, GameMain.getCurrentScreen(), true, true);
        
    }
}
