// Stand-in name for Sheets' OptionsSheet (com.maxkeppeler.sheets.options, R8 name login.LoginDialog in the main
// version's purchase screens): the options sheet itself, shown with its builder (app.tasks.ActivityCallback).
package login

import com.maxkeppeler.sheets.options.OptionsSheet

class LoginDialog : OptionsSheet()
