//Здесь находятся главные строки приложения
public class UiStrings {

    /**
     * Public fields are read directly by MenuCanvas and AnimationCanvas when they build commands
     * and the help alert.
     */
    public String startLabel, helpLabel, exitLabel,
            forwardLabel, beginLabel, slowerLabel, fasterLabel,
            autoViewLabel, stepByStepLabel, repeatLabel,
            helpText;


    UiStrings(String locale) {
        loadStrings();
    }

    /**
     * Fills every field with fixed Russian text.
     */
    private void loadStrings() {
            startLabel = "Начать";
            helpLabel = "Справка";
            exitLabel = "Выход";
            forwardLabel = "Вперед";
            beginLabel = "Начало";
            slowerLabel = "Медленнее";
            fasterLabel = "Быстрее";
            autoViewLabel = "''Авто просмотр''";
            stepByStepLabel = "''Пошагово''";
            repeatLabel = "Повторить";
            // This is assigned after autoViewLabel and stepByStepLabel, so it embeds their quoted
            // values, and reordering would insert the word null.
            helpText = "Вы можете увидеть весь процесс завязывания галстука,"
                    + " выбрав меню " + autoViewLabel + ", "
                    + "или шаг за шагом учиться завязывать галстук, выбрав меню "
                    + stepByStepLabel + ".";
    }
}
