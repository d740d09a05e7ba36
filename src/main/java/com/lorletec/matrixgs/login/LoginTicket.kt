package com.lorletec.matrixgs.login

/**
 * The login ticket a login answer carries in UserInfo; nothing in the app reads its fields.
 */
class LoginTicket
